/*
 * Builds an update or notice dialog entirely in code, then downloads a file and offers to install
 * it. The constructor creates the AlertDialog once. show() derives the scale factor mDp before
 * building the view, because createDialogView sizes everything from it. The positive button starts
 * an asynchronous download whose callbacks drive the progress bar and button through posted
 * runnables.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltevio.sdk.update.GPUpdateCenter;
import com.veltevio.sdk.update.IGPDownloadObsv;
import com.veltevio.sdk.util.ApplicationUtils;
import com.veltevio.sdk.util.DialogListener;
import com.veltevio.sdk.util.DisplayUtil;
import com.veltevio.sdk.util.ReflectUtil;
import com.veltevio.sdk.util.StringUtils;

public class UpdateDialog implements IUpdate {
    public static final int ORANGE = Color.parseColor("#ff6333");
    public static final int GREY = Color.parseColor("#c0c0c0");
    /**
     * Pixel length of the height in landscape and the width otherwise, so a 1080x1920 screen gives
     * 1080 in either orientation; set in show().
     */
    protected int mDisplayWidth;
    private ProgressBar mProgressBar;
    private Context mContext;
    private AlertDialog mDialog;
    /**
     * Pixels per layout unit used for every size in the view. It equals the display density unless
     * a 300-unit dialog would not fit within mDisplayWidth minus 60dp.
     */
    private float mDp;
    /**
     * 0 shows no dialog, 1 shows a dialog that cannot be cancelled, and 3 shows a notice without
     * download; other values give a cancelable update dialog.
     */
    private int mUpdateType = 0;
    private String mUrl = "";
    private String mMsg = "";
    /**
     * initDialog sets this to true, so createDialogView builds only the positive button.
     */
    private boolean mIsSingleBtn = false;
    private String mPosString = "更 新";
    private String mNegString = "取 消";

    /**
     * Kept apart from the dialog and read at dismiss time, so it can be set after construction.
     * show() also calls it with a null dialog for type 0.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    public UpdateDialog(Activity activity, int updateType, String url, String msg) {
        mContext = activity;
        mUpdateType = updateType;
        mUrl = url;
        mMsg = msg;
        initDialog();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * The null check keeps the AlertDialog to a single instance. The wrapper listener reads
     * mOnDismissListener only when the dialog is dismissed, so a later setOnDismissListener still
     * takes effect. Type 3 relabels the positive button before any view exists.
     */
    private void initDialog() {
        mIsSingleBtn = true;
        if (mUpdateType == 3) mPosString = "我知道了";
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (mDialog == null) {
            mDialog = builder.create();
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mOnDismissListener != null) {
                        mOnDismissListener.onDismiss(dialog);
                    }
                }
            });
        }
    }

    public void show() {
        // The cast to Activity needs the constructor's Activity context. The view is built later
        // from this width.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDisplayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        } else {
            mDisplayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        mDp = dm.density;
        // Shrinks mDp so 300 units fit in the width less a 60dp gutter. E.g. with density 3 and
        // width 720: 900 > 720 - 180 = 540, so mDp becomes 540 / 300 = 1.8.
        if (mDp * 300 > (mDisplayWidth - dm.density * 60)) {
            mDp = (float) ((mDisplayWidth - dm.density * 60) / 300.0);
        }
        if (mUpdateType != 0) {
            // setContentView runs after show() so that the AlertDialog's own layout, installed
            // when the dialog is first shown, does not replace the custom view.
            mDialog.show();
            // Type 1 ignores back presses and outside touches, so the dialog stays until the user
            // acts on it.
            mDialog.setCancelable(mUpdateType != 1);
            mDialog.setContentView(createDialogView(mContext, mMsg, mPosString, mNegString, mIsSingleBtn));
        } else {
            // Type 0 shows nothing and goes straight to the dismiss callback, so listeners must
            // accept a null dialog.
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(null);
            }
        }
    }

    @Override
    public void setProgress(int progress) {
        // Only works after show() has built the view; before that, mProgressBar is null.
        mProgressBar.setProgress(progress);
    }

    /**
     * Returns a transparent full-size container that centres a white card with rounded corners.
     * The card holds a title, a scrollable message, an optional progress bar and a button row. As
     * a side effect it assigns mProgressBar, which setProgress and the download callbacks rely on.
     */
    private View createDialogView(Context context, String msg, String positiveBtn, String negativeBtn, boolean isSingleBtn) {
        LinearLayout view = new LinearLayout(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout mainView = new LinearLayout(context);
        mainView.setOrientation(LinearLayout.VERTICAL);

        Drawable dialogBackground = new CommonDrawable(context).setRadius(DisplayUtil.dip2px(context, 5)).setColor(Color.WHITE);
        mainView.setBackgroundDrawable(dialogBackground);
        // The card is 280 units wide; with mDp capped in show(), it fits within the screen's
        // display width.
        LinearLayout.LayoutParams mainViewParams = new LinearLayout.LayoutParams((int) (280.0f * mDp),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainViewParams.setMargins(0, (int) (50.0f * mDp), 0, (int) (50.0f * mDp));
        mainView.setLayoutParams(mainViewParams);

        view.addView(mainView);
        // 添加标题
        TextView tvTitle = new TextView(context);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50.0f * mDp));
        tvTitle.setLayoutParams(tvParams);
        tvTitle.setTextSize(DisplayUtil.pt2sp(36));
        tvTitle.setTextColor(Color.parseColor("#00a8ff"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText("提示");
        mainView.addView(tvTitle);

        //说明文字
        ScrollView textScrollView = new ScrollView(context);
        LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0, 1);
        textScrollView.setLayoutParams(svParams);
        mainView.addView(textScrollView);

        TextView tvMessage = new TextView(context);
        ViewGroup.LayoutParams msgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvMessage.setPadding((int) (25f * mDp), (int) (10f * mDp), (int) (25f * mDp), (int) (15f * mDp));
        tvMessage.setLayoutParams(msgParams);
        tvMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        tvMessage.setTextColor(Color.parseColor("#333333"));
        tvMessage.setTextSize(DisplayUtil.pt2sp(28));
        tvMessage.setText(msg);
        textScrollView.addView(tvMessage);

        // 添加进度条
        mProgressBar = new ProgressBar(context);
        // A ProgressBar built with the default style is indeterminate-only, and that flag makes
        // setIndeterminate(false) have no effect. So the private field is cleared by reflection
        // first.
        ReflectUtil.setField(mProgressBar, ProgressBar.class, "mOnlyIndeterminate", false);
        mProgressBar.setIndeterminate(false);
        // 设置背景颜色
        mProgressBar.setBackgroundColor(GREY);
        // 设置进度条样式
        Drawable d = new CommonDrawable(context).setColor(Color.parseColor("#ff9d5b"));
        // The clip reveals the orange layer from the left in proportion to the progress level, so
        // a progress of 40 of 100 shows 40% of the fill over the grey track.
        ClipDrawable clip = new ClipDrawable(d, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable d2 = new CommonDrawable(context).setColor(Color.parseColor("#cccccc"));
        Drawable[] drawable = new Drawable[]{d2, clip};
        LayerDrawable layerDrawable = new LayerDrawable(drawable);
        // These ids tell ProgressBar which layer to draw as the track and which one to clip as
        // progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        mProgressBar.setProgressDrawable(layerDrawable);
        // 设置最小高度
        mProgressBar.setMinimumHeight(10);
        // 设置最大进度
        mProgressBar.setMax(100);
        LinearLayout.LayoutParams proParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (5.0f * mDp));
        proParams.setMargins((int) (15.0f * mDp), (int) (5.0f * mDp), (int) (15.0f * mDp), (int) (15.0f * mDp));
        // 设置位置
        mProgressBar.setLayoutParams(proParams);
        // The bar is added only when there is a URL and the dialog is not a type 3 notice. The
        // field is assigned either way, so progress updates may go to a detached bar.
        if (mUpdateType != 3 && !StringUtils.isEmpty(mUrl))
            mainView.addView(mProgressBar);

        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40.0f * mDp));
        btnParams.setMargins((int) (15.0f * mDp), 0, (int) (15.0f * mDp), (int) (15.0f * mDp));
        btnLayout.setLayoutParams(btnParams);

        // 设置按钮1
        // ok
        final TextView btnPos = new TextView(context);
        // Zero width with weight 1 makes the button fill the row alone, or split it evenly when a
        // cancel button is added.
        final LinearLayout.LayoutParams btnPosParams = new LinearLayout.LayoutParams(0, (int) (40.0f * mDp));
        btnPosParams.weight = 1.0f;
        btnPos.setLayoutParams(btnPosParams);
        btnPos.setText(positiveBtn);
        btnPos.setGravity(Gravity.CENTER);
        btnPos.setTextSize(DisplayUtil.pt2sp(30));
        btnPos.setTextColor(Color.WHITE);
        // StateListDrawable uses the first entry that matches, so the disabled state is checked
        // before pressed, and the empty state set acts as the fallback.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, new CommonDrawable(context)
                .setRadius(DisplayUtil.dip2px(context, 5)).setColor(Color.parseColor("#c8c8c8")));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new CommonDrawable(context)
                .setRadius(DisplayUtil.dip2px(context, 5)).setColor(Color.parseColor("#0097e6")));
        stateListDrawable.addState(new int[]{}, new CommonDrawable(context)
                .setRadius(DisplayUtil.dip2px(context, 5)).setColor(Color.parseColor("#01a8ff")));
        btnPos.setBackgroundDrawable(stateListDrawable);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 only closes the notice. Every other type downloads mUrl.
                if (mUpdateType == 3 && mDialog != null && mDialog.isShowing()) {
                    // 单独的公告
                    mDialog.dismiss();
                } else {
                    // Disabled while the download runs so repeated taps cannot start parallel
                    // downloads. The success and failure callbacks re-enable it.
                    btnPos.setEnabled(false);
                    GPUpdateCenter.getSingleton(mContext).doDownloadFileAsync(GPUpdateCenter.DownloadMode.DOWNLOAD_MODE_SYSTEM, mUrl, new IGPDownloadObsv() {
                        @Override
                        public void onSuccess(final Uri uri) {
                            // Each callback posts its UI work to the progress bar's view, so
                            // button and bar changes run on the UI thread.
                            mProgressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressBar.setProgress(100);
                                    btnPos.setText("马上安装");
                                    btnPos.setEnabled(true);
                                    // Replaces the click handler, so after a successful download a
                                    // tap opens the package installer for the returned uri instead
                                    // of downloading again.
                                    btnPos.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                Intent intent = new Intent();
                                                // NEW_TASK is needed because the activity is started
                                                // from the application context rather than from an
                                                // activity.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                                ApplicationUtils.getApplication().startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onProgress(final int total, final int progress) {
                            mProgressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Multiplies in long before dividing so large sizes do not
                                    // overflow. E.g. 30,000,000 of 60,000,000 bytes would overflow
                                    // int when multiplied by 100, but in long it gives 50.
                                    mProgressBar.setProgress((int) (progress * 100L / total));
                                }
                            });
                        }

                        @Override
                        public void onFail() {
                            mProgressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Resets the bar and re-enables the button, so the next tap
                                    // retries the same download with its original handler.
                                    mProgressBar.setProgress(0);
                                    btnPos.setEnabled(true);
                                }
                            });
                        }
                    });
                }

            }
        });
        btnPos.setTag(DialogInterface.BUTTON_POSITIVE);
        btnLayout.addView(btnPos, btnPosParams);

        // 设置按钮2
        // cancel
        if (!isSingleBtn) {
            TextView btnCancel = new TextView(context);
            LinearLayout.LayoutParams btnNegParams = new LinearLayout.LayoutParams(0, (int) (40.0f * mDp));
            btnNegParams.weight = 1.0f;
            // mDp is cast to int before multiplying, so an mDp of 1.8 gives a 10px margin rather
            // than 18.
            btnNegParams.setMargins((int) mDp * 10, 0, 0, 0);
            btnCancel.setLayoutParams(btnNegParams);
            btnCancel.setText(negativeBtn);
            StateListDrawable stateListDrawable1 = new StateListDrawable();
            // Pressed fills blue; otherwise the button is white with a thin blue outline. The text
            // colour list below inverts to match, white when pressed and blue otherwise.
            stateListDrawable1.addState(new int[]{android.R.attr.state_pressed}, new CommonDrawable(context)
                    .setRadius(DisplayUtil.dip2px(context, 5)).setColor(Color.parseColor("#00a8ff")));
            stateListDrawable1.addState(new int[]{}, new CommonDrawable(context)
                    .setRadius(DisplayUtil.dip2px(context, 5)).setColor(Color.WHITE).setStrokeColor(Color.parseColor("#01a8ff"))
                    .setStrokeWidth(DisplayUtil.dip2px(context, 0.5f)));

            btnCancel.setBackgroundDrawable(stateListDrawable1);
            btnCancel.setGravity(Gravity.CENTER);
            btnCancel.setTextSize(DisplayUtil.pt2sp(30));
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{}
                    },
                    new int[]{Color.WHITE, Color.parseColor("#00a8ff")}
            );
            btnCancel.setTextColor(colorStateList);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the click to the shared static listener in DialogListener instead of
                    // dismissing this dialog here.
                    DialogListener.onNegClickListener.onClick(v);
                }
            });
            btnLayout.addView(btnCancel, btnNegParams);
            btnCancel.setTag(DialogInterface.BUTTON_NEGATIVE);
        }

        // The button row goes last, below the message and the progress bar.
        mainView.addView(btnLayout);

        return view;
    }
}
