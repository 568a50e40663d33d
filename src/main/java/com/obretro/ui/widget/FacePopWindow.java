/*
 * Shows a bottom popup of face tags spread over three ViewPager pages, and edits a bound EditText
 * when the delete button is pressed. The pager adapter inflates each page and CreateButtons fills
 * it with 28 image buttons, one per faceList entry. Each button carries a Bundle tag holding its
 * drawable id and tag text. Face button clicks go to the listener passed to the constructor, which
 * is left to insert the text. SetEditText must run before the delete button is used, since
 * deleteLast reads and rewrites that field.
 */
package com.obretro.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.obretro.R;
import com.viewpagerindicator.CirclePageIndicator;

public class FacePopWindow extends PopupWindow {

	ViewPager vwPager;
	Context ctx;
	CirclePageIndicator mIndicator;
	ImageButtonPlus imvBtnDelFace;
	EditText internalEdit;
	View.OnClickListener OnClick;
	RadioGroup btnGroupPanel;

	public FacePopWindow(Activity context, View.OnClickListener OnClickListner) {
		super(context);
		OnClick = OnClickListner;
		ctx = context;
		View MainView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.facepager, null);

		mIndicator = (CirclePageIndicator) MainView
				.findViewById(R.id.indicator);
		imvBtnDelFace = (ImageButtonPlus) MainView
				.findViewById(R.id.imvBtnDelFace);
		imvBtnDelFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteLast();
			}
		});
		vwPager = (ViewPager) MainView.findViewById(R.id.FacePager);
		// pagerAdapter is non-null here because field initializers run before the constructor
		// body; ctx and vwPager are assigned above because the adapter's page creation reads both.
		vwPager.setAdapter(pagerAdapter);

		mIndicator.setViewPager(vwPager);

		setContentView(MainView);

		// Full width and content height, so the popup's height follows the pager height that
		// CreateButtons sets.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.AnimBottom);
	}

	/**
	 * Deletes backwards from the cursor. SetEditText must have been called before this runs.
	 */
	public void deleteLast() {
		int sCursorIndex = internalEdit.getSelectionStart();
		// A start of 0 means nothing lies before the cursor; a negative value, reported when there
		// is no selection, also stops here.
		if (sCursorIndex <= 0)
			return;
		String EditContent = internalEdit.getText().toString();
		// sub1 holds everything before the cursor, so its length equals sCursorIndex; sub2 is put
		// back unchanged after the edit.
		String sub1 = EditContent.substring(0, sCursorIndex);
		String sub2 = EditContent.substring(sCursorIndex);
		boolean bDelete = false;
		// Remove a whole face tag if the cursor sits right after one
		for (int i = 0; i < faceList.length; i++) {
			// The first matching entry wins. For example, with text "ab[晕]" and the cursor at 5,
			// sub1 ends with "[晕]", so the text becomes "ab" and the cursor moves to 5 - 3 = 2.
			if (sub1.endsWith(faceList[i])) {
				sub1 = sub1.substring(0, sub1.length()
						- faceList[i].length());
				internalEdit.setText(sub1 + sub2);
				internalEdit.setSelection(sCursorIndex
						- faceList[i].length());
				bDelete = true;
				break;
			}
		}
		if (!bDelete) {
			// No tag matched, so the single char before the cursor is dropped: text "abc" with the
			// cursor at 2 becomes "ac" with the cursor at 1.
			sub1 = EditContent.substring(0, sub1.length() - 1);
			internalEdit.setText(sub1 + sub2);
			internalEdit.setSelection(sCursorIndex - 1);
		}
	}

	/**
	 * Binds the widget that deleteLast edits; calling it again redirects later deletes to the new
	 * widget.
	 */
	public void SetEditText(EditText EditWidget)

	{
		internalEdit = EditWidget;
	}

	/**
	 * Serves exactly three pages. instantiateItem returns the page view itself as the key, which
	 * isViewFromObject compares by identity.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and recreate every page whenever
			// notifyDataSetChanged is called.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View MainPagerView = ((LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.face, null);

			FrameLayout ly = (FrameLayout) MainPagerView
					.findViewById(R.id.ViewContainer);

			// Fills this page's container with the buttons for its index, 0 to 2.
			CreateButtons(ly, position);

			((ViewPager) container).addView(MainPagerView);
			return MainPagerView;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so pages are rebuilt from their position alone.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

	};

	/**
	 * Order matters: page p shows entries 28 * p to 28 * p + 27, and entry n (counting from 0)
	 * uses drawable face_(n + 1).
	 */
	public static String[] faceList = { "[嘻嘻]", "[哈哈]", "[喜欢]", "[晕]", "[泪]",
			"[馋嘴]", "[抓狂]", "[哼]", "[可爱]", "[怒]", "[汗]", "[微笑]", "[睡觉]", "[钱]",
			"[偷笑]", "[酷]", "[衰]", "[吃惊]", "[怒骂]", "[鄙视]", "[挖鼻屎]", "[色]",
			"[鼓掌]", "[悲伤]", "[思考]", "[生病]", "[亲亲]", "[抱抱]", "[白眼]",
			"[右哼哼]", "[左哼哼]", "[嘘]", "[委屈]", "[哈欠]", "[敲打]", "[疑问]",
			"[挤眼]", "[害羞]", "[快哭了]", "[拜拜]", "[黑线]", "[强]", "[弱]", "[给力]",
			"[浮云]", "[围观]", "[威武]", "[相机]", "[汽车]", "[飞机]", "[爱心]",
			"[奥特曼]", "[兔子]", "[熊猫]", "[不要]", "[ok]", "[赞]", "[勾引]", "[耶]",
			"[爱你]", "[拳头]", "[差劲]", "[握手]", "[玫瑰]", "[心]", "[伤心]",
			"[猪头]", "[咖啡]", "[麦克风]", "[月亮]", "[太阳]", "[啤酒]", "[萌]",
			"[礼物]", "[互粉]", "[钟]", "[自行车]", "[蛋糕]", "[围巾]", "[手套]",
			"[雪花]", "[雪人]", "[帽子]", "[树叶]" };

	/**
	 * Places one page of face buttons in a 7-column grid of square cells sized from the screen
	 * width, positioned by margins inside a FrameLayout.
	 */
	private void CreateButtons(FrameLayout ly, int pageIndex) {

		int iColoum = 7;

		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

		// On a 1080-pixel-wide screen each cell is 1080 / 7 = 154 pixels, since this is integer
		// division.
		int iConWidth = dm.widthPixels / iColoum ;
		int iConHeight = iConWidth;
        // Page 0 starts at 0. With 3 pages of 28, the last start is 56, and 56 + 28 reaches exactly
        // the 84 entries.
        int iStartIndex = (faceList.length / 3) * pageIndex;
        
        if(iStartIndex < 0){
        	iStartIndex = 0;
        }
        // Each page gets faceList.length / 3 entries, which fill 4 rows of 7 columns.
        String []newFaceList = new String[faceList.length / 3];
        System.arraycopy(faceList, iStartIndex, newFaceList, 0, newFaceList.length);
        
		for (int i = 0; i < newFaceList.length; i++) {
			int iLeftMargin = 0;
			// The column is i % 7 and the row is i / 7. For i = 9 the button sits at column 2, row
			// 1, so left = 2 * w and top = w; top uses the width because the cells are square.
			if (i % iColoum == 0) {
				iLeftMargin = 0;
			} else {
				iLeftMargin = (i % iColoum) * iConWidth;
			}
			int iTopMargin = (i / iColoum) * iConWidth;
			ImageButtonPlus imv = new ImageButtonPlus(ctx);
			imv.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			// Forwards to OnClick at click time and passes the button, so the listener can read
			// its Bundle tag.
			imv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OnClick.onClick(v);
				}
			});
			imv.setScaleType(ImageView.ScaleType.CENTER);
			android.widget.FrameLayout.LayoutParams TopAdParams = new android.widget.FrameLayout.LayoutParams(
					iConWidth, iConHeight);
			TopAdParams.leftMargin = iLeftMargin;
			TopAdParams.topMargin = iTopMargin;
			TopAdParams.gravity = Gravity.TOP | Gravity.LEFT;
			imv.setLayoutParams(TopAdParams);
			// Drawable names are 1-based and count across pages: on page 1, i = 0 gives face_29.
			String faceFile = String.format("face_%d", iStartIndex + i + 1);
			int imgid = ctx.getResources().getIdentifier(faceFile, "drawable",
					ctx.getPackageName());
			Bundle mBundle = new Bundle();
			mBundle.putInt("resid", imgid);
			mBundle.putString("facename", newFaceList[i]);
			imv.setTag(mBundle);
			imv.setImageResource(imgid);
			ly.addView(imv);
		}
		// Four rows of square cells, so the pager height is set to 4 * cell height; this runs for
		// every page created, each time with the same value.
		ViewGroup.LayoutParams params = vwPager.getLayoutParams();
		params.height = iConHeight * 4;
		vwPager.setLayoutParams(params);
	}
}
