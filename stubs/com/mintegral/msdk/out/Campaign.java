// Stand-in for Mintegral's Campaign (one native ad); the stand-in handler never delivers one.
package com.mintegral.msdk.out;

public interface Campaign {

    String getIconUrl();

    String getAppName();

    String getAppDesc();

    String getAdCall();
}
