package jp.co.zenledex.lib.Indicator;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

/**
 * Singleton that owns one full-screen overlay window holding a ProgressBar; every operation is a
 * no-op until create has run, and create always tears down any previous overlay first.
 */
public class UNIndicatorHelper {
	//--------------------//
	// --- 型定義 start --- //
	//--------------------//
	public static final int StyleSmall        = 1;
	public static final int StyleLarge        = 2;
	public static final int StyleSmallInverse = 3;
	//------------------//
	// --- 型定義 end --- //
	//------------------//


	//-------------------------//
	// --- internal関数 start --- //
	//-------------------------//
	/**
	 * singleton instance
	 */
	private static UNIndicatorHelper mInstance = null;

	/**
	 * プライベートコンストラクタ.
	 */
	private UNIndicatorHelper() {
		mRelativeLayout = null;
		mProgress       = null;
	}

	/**
	 * singleton instance getter.
	 */
	public static UNIndicatorHelper getInstance() {
		if (mInstance == null) {
			mInstance = new UNIndicatorHelper();
		}
		return mInstance;
	}

	/**
	 * context getter.
	 */
	private Context getContext() {
		return UnityPlayer.currentActivity;
	}
	//-----------------------//
	// --- internal関数 end --- //
	//-----------------------//


	//------------------//
	// --- インターフェース関数 start --- //
	//------------------//
	/**
	 * インジケータの作成
	 * @param style インジケータのスタイル
	 */
	public static void create(int style) {
		// Removing the old overlay first keeps at most one window attached; without it the
		// previous layout would stay on screen with no reference left to remove it.
		dispose();
		getInstance()._create(style);
	}

	/**
	 * インジケータの破棄
	 */
	public static void dispose() {
		getInstance()._dispose();
	}

	/**
	 * 指定したPositionにインジケータを移動させる。
	 * @param positionX X位置(左->右:0->w px)
	 * @param positionY Y位置(上->下:0->h px)
	 */
	public static void setCenter(float positionX, float positionY) {
		getInstance()._setCenter(positionX, positionY);
	}

	/**
	 * インジケータを中央に移動させる。
	 */
	public static void putInCenter() {
		getInstance()._putInCenter();
	}

	/**
	 * 指定したサイズにインジケータを拡縮する。
	 * @param sizeWidth  Indicator size(px)
	 * @param sizeHeight Indicator size(px)
	 *
	 * NOTE レイアウト変更時にビューのサイズは変わらないため、
	 *      手動でスケールを変更する必要がある。
	 */
	public static void setSize(float sizeWidth, float sizeHeight) {
		getInstance()._setSize(sizeWidth, sizeHeight);
	}

	/**
	 * インジケータを表示する。
	 */
	public static void show() {
		getInstance()._show();
	}

	/**
	 * インジケータを非表示にする。
	 */
	public static void hide() {
		getInstance()._hide();
	}
	//----------------------//
	// --- インターフェース関数 end --- //
	//----------------------//


	//---------------------//
	// --- 関数実装 start --- //
	//---------------------//
	/**
	 * RelativeLayoutインスタンス
	 */
	private RelativeLayout mRelativeLayout = null;

	/**
	 * ProgressBarインスタンス
	 */
	private ProgressBar mProgress = null;

	/**
	 * インジケータの作成
	 * @param style インジケータのスタイル
	 */
	private void _create(int style) {
		// RelativeLayout生成
		mRelativeLayout = new RelativeLayout(getContext());
		// ProgressBar生成
		mProgress = new ProgressBar(getContext(), null, getStyle(style));
		RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mRelativeLayout.addView(mProgress, rel);
		// RelativeLayoutを表示
		WindowManager.LayoutParams wlp = new WindowManager.LayoutParams(
			WindowManager.LayoutParams.MATCH_PARENT,
			WindowManager.LayoutParams.MATCH_PARENT,
			WindowManager.LayoutParams.TYPE_APPLICATION,
			// 焦点・タッチが他操作を邪魔しないように
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
			// 半透明
			PixelFormat.TRANSLUCENT
		);
		// The overlay is added to the activity's window manager, so _dispose must run while that
		// same activity is current or removeView targets the wrong window manager.
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE let input pass through to the game underneath
		// even though the window covers the whole screen.
		windowManager.addView(mRelativeLayout, wlp);
	}

	/**
	 * インジケータの破棄
	 */
	private void _dispose() {
		// Safe to call repeatedly or before create: with no layout it does nothing.
		if (mRelativeLayout != null) {
			if (mProgress != null) {
				mRelativeLayout.removeView(mProgress);
			}
			WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(mRelativeLayout);
			mRelativeLayout = null;
			mProgress       = null;
		}
	}

	/**
	 * Styleの取得
	 */
	private int getStyle(int style) {
		return  (style == StyleSmall ? android.R.attr.progressBarStyleSmall :
		        (style == StyleLarge ? android.R.attr.progressBarStyleLarge :
		         android.R.attr.progressBarStyleSmallInverse));
	}

	/**
	 * 指定したPositionにインジケータを移動させる。
	 * @param positionX X位置(左->右:0->w px)
	 * @param positionY Y位置(上->下:0->h px)
	 */
	private void _setCenter(float positionX, float positionY) {
		if ((mRelativeLayout != null) && (mProgress != null)) {
			// Layout params are replaced by removing and re-adding the view, which drops any
			// earlier centering rules.
			mRelativeLayout.removeView(mProgress);
			RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Margins offset the top-left corner by half the current size so the given point
			// becomes the centre; for a 48 px wide view at x=200 the left margin is 176. Before
			// the first layout pass the size is 0 and the point becomes the corner instead.
			rel.leftMargin = (int)positionX - (mProgress.getWidth() / 2);
			rel.topMargin  = (int)positionY - (mProgress.getHeight() / 2);
			mRelativeLayout.addView(mProgress, rel);
		}
	}

	/**
	 * インジケータを中央に移動させる。
	 */
	private void _putInCenter() {
		if ((mRelativeLayout != null) && (mProgress != null)) {
			mRelativeLayout.removeView(mProgress);
			RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rel.addRule(RelativeLayout.CENTER_VERTICAL);
			rel.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mRelativeLayout.addView(mProgress, rel);
		}
	}

	/**
	 * 指定したサイズにインジケータを拡縮する。
	 * @param sizeWidth  Indicator size(px)
	 * @param sizeHeight Indicator size(px)
	 *
	 * NOTE レイアウト変更時にビューのサイズは変わらないため、
	 *      手動でスケールを変更する必要がある。
	 */
	private void _setSize(float sizeWidth, float sizeHeight) {
		if (mProgress != null) {
			// Scale is the target size over the measured size, for example 96 / 48 = 2.0; the view
			// is measured here so that the size is known before its first layout pass too.
			mProgress.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			mProgress.setScaleX(sizeWidth  / mProgress.getMeasuredWidth());
			mProgress.setScaleY(sizeHeight / mProgress.getMeasuredHeight());
		}
	}

	/**
	 * インジケータを表示する。
	 */
	private void _show() {
		if (mProgress != null) {
			mProgress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * インジケータを非表示にする。
	 */
	private void _hide() {
		if (mProgress != null) {
			// INVISIBLE keeps the view's space in the layout, so position and size stay valid
			// while hidden.
			mProgress.setVisibility(View.INVISIBLE);
		}
	}
	//-------------------//
	// --- 関数実装 end --- //
	//-------------------//

}
