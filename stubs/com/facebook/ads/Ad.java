// Stand-in for Facebook Audience Network's Ad: any ad object handed to a listener.
package com.facebook.ads;

public interface Ad {
}
