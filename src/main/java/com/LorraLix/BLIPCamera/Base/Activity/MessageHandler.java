package com.LorraLix.BLIPCamera.Base.Activity;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {

    private BaseCameraActivity owner;

    public MessageHandler(BaseCameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message goes to the owner's message handling on this handler's thread, which
        // offers it to filterMessage first.
        BaseCameraActivity.deliverMessage(owner, msg);
    }

}
