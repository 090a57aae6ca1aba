// Stand-in for Mintegral's Frame (a group of campaigns); the stand-in handler never delivers one.
package com.mintegral.msdk.out;

public class Frame {
}
