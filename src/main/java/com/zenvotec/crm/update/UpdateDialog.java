/*
 * A full-screen, untitled progress dialog for the download: it inflates its own layout, sets up a
 * 0–100 progress bar with a custom drawable, sets its title and binds the caller's listener to the
 * cancel button. The constructor shows the dialog immediately, so findViewById on it works as soon
 * as it returns. It never changes the progress itself; UpdateActivity writes to its views.
 */
package com.zenvotec.crm.update;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.YXOnClickListener;

public class UpdateDialog extends Dialog {

	public UpdateDialog(Context context, YXOnClickListener listener) {
		super(context, R.style.dialog);

		InitDialog(context, listener);
	}

	@SuppressWarnings("deprecation")
	private void InitDialog(Context context, YXOnClickListener listener) {
		View DialogView = LayoutInflater.from(context).inflate(R.layout.update_progress_dialog,
				null);
		// 设置属性
		Window mWindow = getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.x = 0;
		lp.y = 0; // 新位置Y坐标
		lp.horizontalMargin = 0.0f; // 窗口的水平方向的间隔百分比
		lp.verticalMargin = 0.0f; // 窗口的垂直方向的间隔百分比
		mWindow.setAttributes(lp);

		mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 下载
		ProgressBar pb = (ProgressBar) DialogView.findViewById(R.id.progressbar); // 进度条
		// A maximum of 100 matches the percentage UpdateActivity computes from the received and
		// total bytes.
		pb.setMax(100);
		pb.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar));

		Button btnCancel = (Button) DialogView.findViewById(R.id.button_cancel); // 取消
		btnCancel.setOnClickListener(listener);

		TextView textTitle = (TextView) DialogView.findViewById(R.id.text_title);
		textTitle.setText(R.string.updateactivity_title);

		// requestWindowFeature must come before setContentView, or Android throws an exception, so
		// the order of these calls matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(DialogView);
		this.show();

	}

}
