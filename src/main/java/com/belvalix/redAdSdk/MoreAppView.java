/*
 * Shows a full-screen promotion for one other app, drawn by hand on a Canvas. The constructor
 * starts a worker thread that downloads an XML feed for the host package and reads it with a pull
 * parser. Each appPush tag stores a name, description, link and downloaded icon, then posts adding
 * this view to the Activity on the UI thread. A tag naming the host's own package ends reading.
 * Once the view is sized, initData lays out the bitmaps, onDraw paints them and onTouchEvent
 * handles the close and open buttons. The context must be an Activity.
 */
package com.belvalix.redAdSdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 更多精品,加载与推荐有关的界面
 */
@SuppressLint("DrawAllocation")
public class MoreAppView extends View {

	// 画笔
	Paint paint = new Paint();
	// 屏幕宽度
	int screenW;
	// 屏幕高度
	int screenH;

	// 背景
	private Bitmap bg;
	// 退出按钮
	private Bitmap closeButton;
	// 进入更多精品的按钮
	private Bitmap getButton;
	// 背景区域
	private RectF bgRect;
	// 关闭按钮区域
	private RectF closeRect;
	// 获取更多精品区域
	private RectF getRect;

	// 具体推荐应用图标
	private Bitmap bmpIcon;
	// 应用名称
	String appName = "";
	// 应用信息
	String appInfo = "";
	// 应用地址
	String appUrl = "";

	// AppInfo文本数组
	ArrayList list = null;
	// xml接口地址
	private String urlPath = "http://pr.promo.example/android/moreapp/commendCount/promotionPhone.php?appid=";
	// 应用信息字体大小
	private int infoStringSize = 20;
	// 应用名称字体大小
	private int nameStringSize = 25;
	// 当前上下文窗体
	private Context curContext;

	public MoreAppView(Context context) {
		super(context);
		Log.v("tao", "new");
		curContext = context;
		sendHttpForIdXml();
	}

	/**
	 * 初始化一些重要参数 尤其是某些位图对象
	 */
	private void initData() {
		// 中心背景图
		bg = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.banana_feature_bg);
		// Centred on the view. For example, a 1080x1920 view and a 600x800 background give the
		// rectangle 240,560 to 840,1360.
		bgRect = new RectF(0.5f * screenW - 0.5f * bg.getWidth(),// 左边界
				0.5f * screenH - 0.5f * bg.getHeight(),// 上边界
				0.5f * screenW + 0.5f * bg.getWidth(),// 右边界
				0.5f * screenH + 0.5f * bg.getHeight());// 下边界
		// The text size is set before wrapping so that widths are measured at the same size onDraw
		// uses for the description lines.
		paint.setTextSize(infoStringSize);
		this.list = this.getStrListByWidth(appInfo,
				(int) (bg.getWidth() * 0.80), paint);

		// 下载按钮
		getButton = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.banan_feature_btn);
		// The top sits 58% of the way down the background, so with the example above it is at 560
		// + 464 = 1024.
		getRect = new RectF(0.5f * screenW - 0.5f * getButton.getWidth(),// 左边界
				0.5f * screenH - 0.5f * bg.getHeight() + bg.getHeight() * 0.58f,// 上边界
				0.5f * screenW + 0.5f * getButton.getWidth(),// 右边界
				0.5f * screenH - 0.5f * bg.getHeight() + bg.getHeight() * 0.58f
						+ getButton.getHeight());// 下边界

		// 关闭按钮
		closeButton = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.banana_feature_close);
		// Pinned to the background's top-right corner.
		closeRect = new RectF(0.5f * screenW + 0.5f * bg.getWidth()
				- closeButton.getWidth(),// 左边界
				0.5f * screenH - 0.5f * bg.getHeight(),// 上边界
		0.5f * screenW + 0.5f * bg.getWidth(),// 右边界
				0.5f * screenH - 0.5f * bg.getHeight() + closeButton.getHeight());// 下边界
		Log.v("tao", "shuang xin on draw");
		invalidate();
	}

	/**
	 * 当View的尺寸发生变化的时候都要运行
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.v("tao", "change");
		// The bitmaps and rectangles are only created from here, so onDraw depends on a size
		// change having already run initData.
		this.screenW = this.getWidth();
		this.screenH = this.getHeight();
		this.initData();
	}

	/**
	 * 绘制自定义View
	 */
	protected void onDraw(Canvas canvas) {
		// 绘制背景
		canvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()),
				bgRect, paint);
		// 绘制关闭按钮
		canvas.drawBitmap(closeButton, new Rect(0, 0, closeButton.getWidth(),
				closeButton.getHeight()), closeRect, paint);
		// 绘制获取按钮
		canvas.drawBitmap(getButton, new Rect(0, 0, getButton.getWidth(),
				getButton.getHeight()), getRect, paint);
		// 绘制应用图标
		RectF iconRect = new RectF();
		// Without an icon, iconRect stays at all zeros, so the name is drawn one font height below
		// the view's top edge.
		if (null != this.bmpIcon) {
			iconRect.left = 0.5f * screenW - 0.5f * bmpIcon.getWidth();
			iconRect.top = bgRect.top + bg.getHeight() * 0.1f;
			iconRect.right = 0.5f * screenW + 0.5f * bmpIcon.getWidth();
			iconRect.bottom = bgRect.top + bg.getHeight() * 0.1f
					+ bmpIcon.getHeight();
			canvas.drawBitmap(bmpIcon,
					new Rect(0, 0, bmpIcon.getWidth(), bmpIcon.getHeight()),
					iconRect, paint);
		}
		// 绘制文字
		this.paint.setColor(Color.WHITE);
		this.paint.setStrokeWidth(15);
		this.paint.setTextSize(this.nameStringSize);
		// The name is centred by moving half its measured width to the left. Its baseline sits one
		// font height below the icon.
		canvas.drawText(this.appName, 0.5f * screenW - 0.5f
				* (this.paint.measureText(this.appName)), iconRect.bottom
				+ this.getFontHeight(this.paint), this.paint);
		if (null != this.list) {
			this.paint.setTextSize(this.infoStringSize);
			int h = this.getFontHeight(this.paint);
			for (int i = 0; i < this.list.size(); i++) {
				// Each description line starts 10% of the background width to the left of the
				// button. Line i has its baseline at (i+1) font heights below the button.
				canvas.drawText((String) this.list.get(i), this.getRect.left
						- this.bg.getWidth() * 0.1f, this.getRect.bottom + (i + 1)
						* h, this.paint);
			}
		}
	}

	/**
	 * 当点事件发生的时要处理的事件,先调用此方法
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();
			if (this.closeRect.contains(x, y)) {
				this.setVisibility(View.INVISIBLE);
			} else if (this.getRect.contains(x, y)) {
				// 跳转到指定界面
				Intent viewIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(this.appUrl));
				// Clearing the component and selector leaves Android to choose the handler from
				// the URI alone.
				viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				viewIntent.setComponent(null);
				viewIntent.setSelector(null);
				curContext.startActivity(viewIntent);
			}
			// Every ACTION_DOWN is consumed, including touches outside both buttons.
			flag = true;
			break;
		default:
			flag = super.onTouchEvent(event);
			break;
		}
		return flag;
	}

	/**
	 * 在子线程中发送http请求xml
	 */
	public void sendHttpForIdXml() {
		Runnable getXml = new Runnable() {
			@Override
			public void run() {
				try {
					// 在子线程中开
					InputStream in = getInputStreamForUrl(urlPath + "'"
							+ curContext.getPackageName() + "'");
					if (null != in) {
						readXML(in);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(getXml).start();
	}

	/**
	 * 获取指定地址的输入流
	 */
	public InputStream getInputStreamForUrl(String Url) {
		// Returns null when anything in the request fails, so callers must check for null.
		InputStream in = null;
		try {
			URL u = new URL(Url);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setRequestMethod("GET");
			c.setDoOutput(false);
			c.setDoInput(true);
			c.connect();
			in = c.getInputStream();
		} catch (Exception e) {
			Log.e("tao", "没有可下载的文件");
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * 读取XML文件
	 */
	public void readXML(InputStream inStream) {
		Log.v("tao", "redxml");
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("appPush")) {
						// Attributes are read by position (0 name, 1 description, 2 package, 3
						// link), so the order of attributes in the feed matters.
						this.appUrl = parser.getAttributeValue(3);
						String appPackName = parser.getAttributeValue(2);
						// A tag for the host's own package stops the parse at once, and the view
						// is not added for it.
						if (appPackName.equals(curContext.getPackageName())) {
							inStream.close();
							return;
						}
						// 获取对应的应用图标
						String imgUrl = "http://pr.promo.example/android/PromotionImg/talkPr/" + appPackName + "Bg.png";
						// The icon is downloaded on this worker thread, which keeps network calls
						// off the UI thread.
						this.bmpIcon = BitmapFactory
								.decodeStream(this
										.getInputStreamForUrl(imgUrl));
						this.appName = parser.getAttributeValue(0);
						
						String str = parser.getAttributeValue(1);
						this.appInfo = str;
						// addContentView has to run on the UI thread, so the view is captured and
						// the call is posted there.
						final MoreAppView view = this;
						((Activity) this.curContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.v("tao", "addContent");
								((Activity) curContext).addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
							}
						});
					}
					break;
				}
				eventType = parser.next();
			}
			inStream.close();
			Log.v("tao", "结束");
		} catch (Exception e) {
			Log.v("tao", "文件读取失败");
			e.printStackTrace();
		}
	}

	/**
	 * 把字符串分割固定长度
	 */
	public static ArrayList<String> getStrListByWidth(String text, int width,
			Paint paint) {
		// Breaks the text into lines no wider than width, breaking at a space or newline where it
		// can. For example, if "ab c" reaches the width, then "ab cd" becomes ["ab","cd"]. Empty
		// text gives [""].
		ArrayList<String> strList = new ArrayList<String>();
		int StartPosition = 0, strLen = 0;
		// The trailing newline makes sure the last line is flushed.
		String textString = text + '\n';
		strLen = textString.length();
		for (int i = 0; i < strLen; i++) {
			if (Math.round(paint.measureText(textString, StartPosition, i)) >= width
					|| textString.charAt(i) == '\n') {
				int breakPosition = i;
				// Steps back to the nearest space or newline after the start of the line.
				while (true) {
					if (i > StartPosition && textString.charAt(i) != ' '
							&& textString.charAt(i) != '\n') {
						i--;
					} else
						break;
				}
				// 本行没有空格可断时按宽度强制断行
				if (textString.charAt(i) != ' ' && textString.charAt(i) != '\n')
					i = Math.max(breakPosition - 1, StartPosition + 1);
				strList.add(new String(textString.substring(StartPosition, i)));
				StartPosition = i;
				// The separator character is skipped so that the next line does not begin with it.
				if (textString.charAt(i) == '\n' || textString.charAt(i) == ' ')
					StartPosition += 1;
			}
		}
		return strList;
	}

	/**
	 * 获取字体的高度,对于不同的字体信息来说是不同的
	 */
	public int getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ceiling of descent minus top, plus 2 pixels of line spacing.
		return (int) Math.ceil(fm.descent - fm.top) + 2;
		// 计算行距 +2为了调整行间距
	}
}
