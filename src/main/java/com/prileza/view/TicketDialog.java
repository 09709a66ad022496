/*
 * Offers a choice between a through ticket and a single ticket as two buttons, and reports the
 * pick to the listener as 0 or 1. A button is hidden when its ticket is null or has album id 0.
 * onClick does not close the dialog.
 */
package com.prileza.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prileza.bean.Ticket;
import com.prileza.zhengzaitv.R;

/**
 * 购票选择的弹出框
 */
public class TicketDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;

    private Button mThroughButton;
    private Button mSingleButton;

    private Ticket throughTicket, singleTicket;
    private DialogTicketListenner listenner;

    public TicketDialog(Context context, Ticket throughTicket, Ticket singleTicket, DialogTicketListenner listenner) {
        super(context, R.style.DialogStyleBottom);
        mActivity = (Activity) context;
        this.listenner = listenner;
        this.throughTicket = throughTicket;
        this.singleTicket = singleTicket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ticket);
        initView();


    }


    private void initView() {
        mThroughButton = (Button) findViewById(R.id.rl_tv_through);
        // The through button asks for focus first, so it holds the starting focus when the dialog
        // shows.
        mThroughButton.requestFocus();

        if(throughTicket==null||throughTicket.getAlbumId()==0){
            mThroughButton.setVisibility(View.GONE);
        }
        if (throughTicket != null) {
            // The label joins the ticket name, a tab, a fixed escaped label, the price and a fixed
            // suffix. It is set even when the button is hidden because the album id is 0.
            mThroughButton.setText(throughTicket.getName() + "\t \u7968\u4ef7\uff1a" + throughTicket.getPrice() + "\u5143");
        }
        mSingleButton = (Button) findViewById(R.id.rl_tv_sigle);
        if(singleTicket==null||singleTicket.getAlbumId()==0){
            mSingleButton.setVisibility(View.GONE);
        }
        if (singleTicket != null) {
            // Same label format as the through button, set under the same rule.
            mSingleButton.setText(singleTicket.getName() + "\t \u7968\u4ef7\uff1a" + singleTicket.getPrice() + "\u5143");
        }
        mThroughButton.setOnClickListener(this);
        mSingleButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id, so both buttons share this one listener.
        switch (v.getId()) {
            case R.id.rl_tv_through: //套票，通票
                listenner.onCheck(0);
                break;
            case R.id.rl_tv_sigle://单票
                listenner.onCheck(1);
                break;
            default:
                break;
        }

    }


    /**
     * 选择回调
     */
    public interface DialogTicketListenner {
        /**
         * @param which 0 套票 1 单票
         */
        void onCheck(int which);

    }


}
