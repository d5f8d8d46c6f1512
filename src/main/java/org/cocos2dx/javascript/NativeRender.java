/*
 * Fills the native_ad_item layout with one loaded native ad through the ad SDK's renderer
 * interface. createView inflates that layout once per renderer and detaches it from any old parent
 * before returning it. renderAdView then clears every field, toggles the text and icon views on
 * whether the ad is an express template, and adds the media view or main image, the icon, the
 * AdChoice image and the texts. The call-to-action button ends up as the only click view.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qm.shjzjb.R;

import java.util.ArrayList;
import java.util.List;

public class NativeRender implements ATNativeAdRenderer<CustomNativeAd> {
    Context mContext;
    int mNetworkType;
    View mDevelopView;
    List<View> mClickView = new ArrayList<>();

    public NativeRender(Context context) {
        mContext = context;
    }

    @Override
    public View createView(Context context, int networkType) {
        // Inflated once with no parent and reused by later calls on the same renderer.
        if (mDevelopView == null) mDevelopView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
        mNetworkType = networkType;
        if (mDevelopView != null) {
            // A view can have only one parent, so it leaves an earlier container before being
            // returned.
            if (mDevelopView.getParent() != null) {
                ((ViewGroup)mDevelopView.getParent()).removeView(mDevelopView);
            }
        }
        return mDevelopView;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd customNativeAd) {
        // All seven ids must exist in the given view, since none is null-checked.
        TextView titleView = view.findViewById(R.id.native_ad_title);//标题
        TextView textView = view.findViewById(R.id.native_ad_desc);//标题下面的详细介绍
        TextView ctaView = view.findViewById(R.id.native_ad_install_btn);//按钮
        TextView mSourceTextView = view.findViewById(R.id.native_ad_from);//显示Native Ad来源于哪
        FrameLayout mainImageView = view.findViewById(R.id.native_ad_content_image_area);//大图/视频区域
        FrameLayout logoViewContainer = view.findViewById(R.id.native_ad_image);//图标容器
        SimpleDraweeView logoView = view.findViewById(R.id.native_ad_logo);//AdChoice图标

        // Clearing first keeps a reused view from showing a previous ad's text or images when the
        // new ad lacks them.
        titleView.setText("");
        textView.setText("");
        ctaView.setText("");
        mSourceTextView.setText("");
        titleView.setText("");

        mainImageView.removeAllViews();
        logoViewContainer.removeAllViews();
        logoView.setImageDrawable(null);


        // For an express ad the title, description, button, AdChoice image and icon container are
        // hidden; the media area and source label are not touched here.
        if (customNativeAd.isNativeExpress()) {
            titleView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            ctaView.setVisibility(View.GONE);
            logoView.setVisibility(View.GONE);
            logoViewContainer.setVisibility(View.GONE);
            Log.e("cocos", "是 个性化模板（模板渲染）");
        } else {
            titleView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            ctaView.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.VISIBLE);
            logoViewContainer.setVisibility(View.VISIBLE);
            Log.e("cocos", "是 自渲染模板");
        }

        // A null result falls back to loading the main image URL below.
        View videoView = customNativeAd.getAdMediaView(mainImageView, mainImageView.getWidth());


        //图标初始化
        View iconView = customNativeAd.getAdIconView();
        SimpleDraweeView iconImage = new SimpleDraweeView(mContext);
        // Without an icon view from the ad, the icon URL is loaded into the new SimpleDraweeView
        // instead.
        if (iconView == null) {
            logoViewContainer.addView(iconImage);
            iconImage.setImageURI(customNativeAd.getIconImageUrl());
        } else {
            logoViewContainer.addView(iconView);
        }

        //AdChoice图标初始化
        if (!TextUtils.isEmpty(customNativeAd.getAdChoiceIconUrl())) {
            // Set only when a URL is present; otherwise the image stays cleared.
            logoView.setImageURI(customNativeAd.getAdChoiceIconUrl());
        }

        //录像/大图 初始化
        if (videoView != null) {
            // Detached first because a media view held by the ad may still sit in an older
            // container.
            if (videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            mainImageView.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            Log.e("cocos", "mediaView != null");
        } else {
            SimpleDraweeView mainImage = new SimpleDraweeView(mContext);
            mainImage.setImageURI(customNativeAd.getMainImageUrl());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mainImage.setLayoutParams(params);
            mainImageView.addView(mainImage, params);
            Log.e("cocos", "mediaView == null:" + customNativeAd.getMainImageUrl());
        }

        //文本初始化
        titleView.setText(customNativeAd.getTitle());
        textView.setText(customNativeAd.getDescriptionText());
        ctaView.setText(customNativeAd.getCallToActionText());

        // The source label is shown only for a non-empty value.
        if (!TextUtils.isEmpty(customNativeAd.getAdFrom())) {
            mSourceTextView.setText(customNativeAd.getAdFrom() != null ? customNativeAd.getAdFrom() : "");
            mSourceTextView.setVisibility(View.VISIBLE);
        } else {
            mSourceTextView.setVisibility(View.GONE);
        }

        //可点击的View
        mClickView.clear();
        // Rebuilt on each render, so only this ad's button is clickable; getClickView returns this
        // list itself, not a copy.
        mClickView.add(ctaView);
    }

    public List<View> getClickView() {
        return mClickView;
    }
}
