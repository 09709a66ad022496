/*
 * Shows an image with a caption in a bottom dialog, loaded from either a drawable resource or a
 * URL through BitmapTool. The image view is sized to 500 by 500 pixels. Any key press closes the
 * dialog, and closing gives focus back to the button passed in, when there is one.
 */
package com.prileza.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prileza.tool.BitmapTool;
import com.prileza.zhengzaitv.R;

public class PopScaleScanView extends Dialog{


	private Activity mcontext;
	private View mMenuView;
    private ImageView image;
	private Button mButton;
    private TextView text;

	public PopScaleScanView(Activity context, int imgResId, Button btn, String caption) {
		super(context, R.style.DialogStyleBottom);
		mcontext=context;

		LayoutInflater inflater =(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_scan_img, null);
        image = (ImageView) mMenuView.findViewById(R.id.img);
        text = (TextView) mMenuView.findViewById(R.id.textView3);
        image.setBackgroundResource(imgResId);
        text.setText(caption);

        mButton = btn;
		setContentView(mMenuView);
        // The size is written into the image view's existing layout params after inflation, in
        // pixels.
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        lp.width=500; //宽高可设置具体大小
        lp.height=500;
        image.setLayoutParams(lp);

	}

	public PopScaleScanView(Activity context, String imgUrl, Button btn, String caption) {
		super(context, R.style.DialogStyleBottom);
		mcontext=context;

		LayoutInflater inflater =(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_scan_img, null);
		image = (ImageView) mMenuView.findViewById(R.id.img);
        text = (TextView) mMenuView.findViewById(R.id.textView3);
        text.setText(caption);
        mButton = btn;
		// The URL image is handed to BitmapTool's display call instead of being set directly on
		// the view.
		BitmapTool.getInstance().getAdapterUitl().display(image,imgUrl);

		setContentView(mMenuView);
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        lp.width=500; //宽高可设置具体大小
        lp.height=500;
        image.setLayoutParams(lp);

	}




    @Override
	public void dismiss() {
        // Focus moves to the button before the dialog closes. A null button skips that step.
        if(mButton!=null){
            mButton.requestFocus();
        }
		super.dismiss();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key dismisses the dialog, and the event still passes on to the default handling.
        dismiss();
        return super.onKeyDown(keyCode, event);
    }







}
