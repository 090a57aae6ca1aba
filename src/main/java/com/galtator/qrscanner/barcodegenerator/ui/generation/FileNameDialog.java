/*
 * Shows a full-screen dialog that asks for a file name and hands it to a listener. onCreate
 * inflates the layout, attaches a watcher that keeps only the characters its pattern allows, sets
 * the hint to a generated name, and wires both buttons to onClick. onClick relies on
 * fileNameInput, which onCreate sets, so the dialog must be created before a button can fire. OK
 * takes the typed text, or the hint when nothing is typed, delivers it if a listener is set and
 * then falls through to dismiss; Cancel only dismisses.
 */
package com.galtator.qrscanner.barcodegenerator.ui.generation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.log.AppUtils;

public class FileNameDialog extends Dialog implements View.OnClickListener {

    /**
     * Stays null until setListener is called; OK then still closes the dialog but delivers
     * nothing.
     */
    private OnFileNameListener listener;
    private EditText fileNameInput;

    public FileNameDialog(@NonNull Context context) {
        super(context, R.style.QRCodeTheme_FullscreenDialog);
    }

    public void setListener(OnFileNameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.okBtn:
                String fileName = null;
                if (fileNameInput.getText() != null) {
                    fileName = fileNameInput.getText().toString();
                }
                // An empty field means the user accepted the suggested name that onCreate put in
                // the hint.
                if (TextUtils.isEmpty(fileName)) {
                    fileName = fileNameInput.getHint().toString();
                }
                // With no text and no usable hint the break skips both delivery and dismiss, so
                // the dialog stays open and shows a toast instead.
                if (TextUtils.isEmpty(fileName)) {
                    Toast.makeText(getContext(), getContext().getString(R.string.msg_empty_input,
                            getContext().getString(R.string.title_fil_name)), Toast.LENGTH_LONG).show();
                    break;
                }
                if (listener != null) {
                    listener.onFileName(fileName);
                }
                // fall through: close the dialog once the name was delivered

            case R.id.cancelBtn:
                dismiss();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_name);
        fileNameInput = findViewById(R.id.inputFileName);
        fileNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                if (!input.matches("[a-zA-Z0-9-_ ]*")) {
                    // setText below fires this watcher again, so each nested pass removes one more
                    // bad character until the text matches. For example "a/b*" becomes "ab*" and
                    // then "ab"; trim also drops leading and trailing spaces.
                    String result = sanitize(input).trim();
                    fileNameInput.setText(result);
                    // The nested passes may have shortened the text further, so the cursor goes to
                    // the end of what the field holds now.
                    fileNameInput.setSelection(fileNameInput.getText().length());
                }
            }
        });
        fileNameInput.setHint(AppUtils.generateFileName(getContext()));
        findViewById(R.id.okBtn).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
    }

    // Removes the first character that is not allowed in a file name
    private String sanitize(String input) {
        // Tests one character at a time against the watcher's pattern and returns right after the
        // first removal, so "x#y%" yields "xy%" and the rest is left to the next pass.
        for (int i = 0; i < input.length(); i++) {
            boolean matches = String.valueOf(input.charAt(i)).matches("[a-zA-Z0-9-_ ]*");
            if (!matches) {
                return input.substring(0, i) + input.substring(i + 1);
            }
        }
        return input;
    }

    /**
     * Receives a non-empty name, and it is called before the dialog is dismissed.
     */
    public interface OnFileNameListener {
        void onFileName(String fileName);
    }
}
