package com.LorraLix.BLIPCamera.Base.Activity;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {

    private IpCameraActivity owner;

    public MessageHandler(IpCameraActivity owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message, whatever its what code, goes to the owner's filterMessage on this
        // handler's thread.
        owner.filterMessage(msg);
    }

}
