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

    private Button mSetName;
    private Button textView2;

    private Ticket ticket1, ticket2;
    private DialogTicketListenner listenner;

    public TicketDialog(Context context, Ticket ticket1, Ticket ticket2, DialogTicketListenner listenner) {
        super(context, R.style.DialogStyleBottom);
        mActivity = (Activity) context;
        this.listenner = listenner;
        this.ticket1 = ticket1;
        this.ticket2 = ticket2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ticket);
        initView();


    }


    /**
     * A ticket that is null or has album id 0 hides its button.
     */
    private void initView() {
        mSetName = (Button) findViewById(R.id.rl_tv_through);
        mSetName.requestFocus();

        if(ticket1==null||ticket1.getAlbumId()==0){
            mSetName.setVisibility(View.GONE);
        }
        // The text is set for any non-null ticket, even one whose button was just hidden.
        if (ticket1 != null) {
            // The label is the ticket name, a tab, then the price between two fixed escaped text
            // pieces.
            mSetName.setText(ticket1.getName() + "\t \u7968\u4ef7\uff1a" + ticket1.getPrice() + "\u5143");
        }
        textView2 = (Button) findViewById(R.id.rl_tv_sigle);
        if(ticket2==null||ticket2.getAlbumId()==0){
            textView2.setVisibility(View.GONE);
        }
        if (ticket2 != null) {
            textView2.setText(ticket2.getName() + "\t \u7968\u4ef7\uff1a" + ticket2.getPrice() + "\u5143");
        }
        mSetName.setOnClickListener(this);
        textView2.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tv_through: //套票，通票
                // 0 is sent for the first button and 1 for the second. The dialog does not dismiss
                // itself after a choice.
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
         * @param i 0 套票 1 单票
         */
        void onCheck(int i);

    }


}
