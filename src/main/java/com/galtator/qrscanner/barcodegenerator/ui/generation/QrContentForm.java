/*
 * Builds QR content from one or two text fields, set up for a chosen ContentType.
 * setGenerationType has to run first: it stores the type and sets each field's label, hint, length
 * limit and keyboard, and for CLIPBOARD it also prefills the first field. getQRCodeText then reads
 * the fields, checks that the required ones are filled, builds the matching ParsedResult and
 * returns its encoded and display strings, or null if anything fails. Each field's hint does
 * double duty as the error message, because validate shows it in a toast when that field is empty.
 */
package com.galtator.qrscanner.barcodegenerator.ui.generation;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.type.ContentType;
import com.galtator.qrscanner.barcodegenerator.type.result.ContactResult;
import com.galtator.qrscanner.barcodegenerator.type.result.EmailResult;
import com.galtator.qrscanner.barcodegenerator.type.result.ParsedResult;
import com.galtator.qrscanner.barcodegenerator.type.result.PhoneResult;
import com.galtator.qrscanner.barcodegenerator.type.result.ResultFormatException;
import com.galtator.qrscanner.barcodegenerator.type.result.SmsResult;
import com.galtator.qrscanner.barcodegenerator.type.result.TextResult;
import com.galtator.qrscanner.barcodegenerator.type.result.UriResult;

public class QrContentForm extends RelativeLayout {

    private TextView titleView;
    private TextView detailView;
    /**
     * Null until setGenerationType runs; getQRCodeText switches on it, so that method must not be
     * called before the type is set.
     */
    private ContentType generationType;
    private EditText firstInput;
    /**
     * The second label, field and layout become visible only through setSecondField, so one-field
     * types never show them.
     */
    private EditText secondInput;
    private TextView secondLabel;
    private TextInputLayout firstLayout;
    private TextInputLayout secondLayout;

    public QrContentForm(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View root = RelativeLayout.inflate(context, R.layout.layout_qr_content_basic, this);
        titleView = root.findViewById(R.id.content_title);
        firstLayout = root.findViewById(R.id.first_input_layout);
        firstInput = root.findViewById(R.id.first_input);
        secondLabel = root.findViewById(R.id.second_input_label);
        secondLayout = root.findViewById(R.id.second_input_layout);
        secondInput = root.findViewById(R.id.second_input);
        detailView = root.findViewById(R.id.content_detail);
    }

    /**
     * Treats null and "" alike as missing, shows the given title, which is the field's hint, as a
     * long toast, and returns false.
     */
    public boolean validate(String content, String title) {
        boolean valid = !TextUtils.isEmpty(content);
        if (!valid) {
            Toast.makeText(getContext(), title, Toast.LENGTH_LONG).show();
        }
        return valid;
    }

    /**
     * Returns null when there is no field or no hint, and validate then shows a toast with that
     * null title.
     */
    public String getHintText(EditText input) {
        String title = null;
        if (input != null && input.getHint() != null) {
            title = input.getHint().toString();
        }
        return title;
    }

    /**
     * Returns null rather than "" for a missing field or text, and validate treats both the same.
     */
    public String getTextString(EditText input) {
        String text = null;
        if (input != null && input.getText() != null) {
            text = input.getText().toString();
        }
        return text;
    }

    public void setFirstField(String title, String hint, int maxLength) {
        titleView.setText(title);
        firstInput.setHint(hint);
        // setFilters replaces any earlier filters, so typed or pasted text is cut at maxLength;
        // the counter on the layout shows the same limit.
        firstInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        firstLayout.setCounterMaxLength(maxLength);
    }

    public void setSecondField(String title, String hint, int maxLength) {
        secondLabel.setText(title);
        secondLabel.setVisibility(VISIBLE);
        secondInput.setHint(hint);
        secondInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        secondInput.setVisibility(VISIBLE);
        secondLayout.setCounterMaxLength(maxLength);
        secondLayout.setVisibility(VISIBLE);
    }

    /**
     * Unlike getTextString, this calls toString on getText directly with no null check.
     */
    public String getFirstText() {
        return firstInput.getText().toString();
    }

    public String[] getQRCodeText() {
        final String firstText = getTextString(firstInput);
        final String secondText = getTextString(secondInput);
        final String firstTitle = getHintText(firstInput);
        final String secondTitle = getHintText(secondInput);
        ParsedResult result = null;
        // For two-field types the && short-circuits, so only the first empty field gets a toast.
        // For example, CONTACTS with an empty name shows the name hint and never checks the phone
        // field.
        switch (generationType) {
            case WEBSITE:
                if (validate(firstText, firstTitle)) {
                    result = new UriResult(firstText);
                }
                break;
            case CONTACTS:
                if (validate(firstText, firstTitle) && validate(secondText, secondTitle)) {
                    result = new ContactResult(firstText, secondText);
                }
                break;
            case TEL:
                if (validate(firstText, firstTitle)) {
                    result = new PhoneResult(firstText);
                }
                break;
            case E_MAIL:
                if (validate(firstText, firstTitle) && validate(secondText, secondTitle)) {
                    result = new EmailResult(firstText, secondText);
                }
                break;
            case SMS:
                if (validate(firstText, firstTitle) && validate(secondText, secondTitle)) {
                    result = new SmsResult(firstText, secondText);
                }
                break;
            // Every type without its own case, CLIPBOARD included, becomes plain text from the
            // first field.
            default:
                if (validate(firstText, firstTitle)) {
                    result = new TextResult(firstText);
                }
        }
        // result is still null when validation failed, and a ResultFormatException is shown as a
        // toast; in both cases the caller gets null.
        if (result != null) {
            try {
                // Index 0 holds the encoded content and index 1 the text meant for display.
                return new String[]{result.getResult(), result.getDisplayResult()};
            } catch (ResultFormatException e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return null;
    }

    public String getSecondText() {
        return secondInput.getText().toString();
    }

    public void setDetail(String detail) {
        detailView.setText(detail);
        detailView.setVisibility(VISIBLE);
    }

    /**
     * Each case sets the length limits, which getQRCodeText relies on, e.g. 500 characters for a
     * URL and 20 for a phone number.
     */
    public void setGenerationType(ContentType type) {
        generationType = type;
        switch (type) {
            case WEBSITE:
                setFirstField(getResources().getString(R.string.title_web_url) + " :",
                        getResources().getString(R.string.msg_empty_input, getResources().getString(R.string.title_web_url)),
                        500);
                break;
            case CONTACTS:
                setFirstField(getResources().getString(R.string.contact_name) + " :",
                        getResources().getString(R.string.msg_empty_input, getResources().getString(R.string.contact_name)),
                        100);
                setSecondField(getResources().getString(R.string.contact_phone) + " :",
                        getResources().getString(R.string.msg_empty_input, getResources().getString(R.string.contact_phone)),
                        50);
                // Shows a phone keypad for the contact's number while the name field keeps the
                // default keyboard.
                secondInput.setInputType(InputType.TYPE_CLASS_PHONE);
                setDetail(getResources().getString(R.string.notice_contact));
                break;
            case TEL:
                setFirstField(getResources().getString(R.string.contact_phone) + " :",
                        getResources().getString(R.string.msg_empty_input, getResources().getString(R.string.contact_phone)),
                        20);
                firstInput.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            // Uses the content type's own title for the first field instead of a fixed label.
            case E_MAIL:
                setFirstField(getResources().getString(type.titleRes) + " :",
                        getResources().getString(R.string.msg_empty_input, getResources().getString(type.titleRes)),
                        50);
                setSecondField(getResources().getString(R.string.title_message) + " :",
                        getResources().getString(R.string.msg_empty_input, getResources().getString(R.string.title_message)),
                        300);
                break;
            case SMS:
                setFirstField(getResources().getString(R.string.title_phone_number) + " :",
                        getResources().getString(R.string.msg_empty_input, getResources().getString(R.string.title_phone_number)),
                        20);
                firstInput.setInputType(InputType.TYPE_CLASS_PHONE);
                setSecondField(getResources().getString(R.string.title_sms) + " :",
                        getResources().getString(R.string.msg_empty_input, getResources().getString(R.string.title_sms)),
                        300);
                break;
            case CLIPBOARD:
                final ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                final CharSequence clipboardText = cm.getText();
                // setFirstField runs before setText, so the 500-character length filter already
                // applies to the clipboard text.
                setFirstField(getResources().getString(type.titleRes) + " :",
                        getResources().getString(R.string.msg_empty_input, getResources().getString(type.titleRes)),
                        500);
                if (clipboardText != null) {
                    // Newlines become spaces so clipboard text fits the field as one line, e.g.
                    // "a\nb" becomes "a b".
                    final String result = clipboardText.toString().replace("\n", " ");
                    firstInput.setText(result);
                    // Puts the cursor after the prefilled text so the user can keep typing at the
                    // end.
                    firstInput.setSelection(firstInput.getText().length());
                }
                break;
            default:
                setFirstField(getResources().getString(type.titleRes) + " :",
                        getResources().getString(R.string.msg_empty_input, getResources().getString(type.titleRes)),
                        500);
                break;
        }
    }
}
