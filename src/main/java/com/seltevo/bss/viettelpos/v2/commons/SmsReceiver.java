package com.seltevo.bss.viettelpos.v2.commons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

/**
 * The offline path's answers: an SMS from the back office's service number (the number
 * CommonActivity.sendSMS writes to) is handed to the screen waiting for it as the in-app
 * (LocalBroadcastManager) broadcast com.seltevo.viettepos.register.sms.receiver, its text in msg_body.
 */
public class SmsReceiver extends BroadcastReceiver {
    public static final String ACTION_ANSWER = "com.seltevo.viettepos.register.sms.receiver";
    private static final String SERVICE_NUMBER = "1001";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        String sender = null;
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
            sender = message.getOriginatingAddress();
            text.append(message.getMessageBody());
        }
        if (SERVICE_NUMBER.equals(sender)) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_ANSWER).putExtra("msg_body", text.toString()));
        }
    }
}
