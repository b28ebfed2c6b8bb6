/*
 * Gives the SmsManager shadow a divideMessage that needs no phone service: the text is cut into
 * consecutive 160-character parts, the last one holding whatever is left.
 */
package com.valvalio.insight;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * Completes the host's telephony: Robolectric records sent messages but leaves divideMessage to
 * the framework, which asks a phone service that is not there. Here a message is cut into parts
 * of 160 characters, as a GSM phone does for plain text.
 */
@Implements(SmsManager.class)
public class ShadowPhoneSms extends ShadowSmsManager {

    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<String>();
        // The isEmpty test lets an empty text still yield one empty part. A 161-character text
        // gives the parts [0,160) and [160,161).
        for (int i = 0; i < text.length() || parts.isEmpty(); i += 160) {
            parts.add(text.substring(i, Math.min(text.length(), i + 160)));
        }
        return parts;
    }
}
