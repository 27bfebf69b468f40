/*
 * Builds and fills an interstitial ad card. The card is a rounded white container centered in this
 * view, holding the main image, an icon with title and description, a call-to-action button,
 * optional app-detail text and an ad tag, plus a looping gesture animation with a prompt for smart
 * interaction types 1 and 2. render loads the main image once, compares its height and width,
 * stores the result in portrait and reports success or failure to the RenderListener.
 * onAdViewCreated builds the view tree and reads portrait to size the main image and place the
 * prompt, so it follows the image only if render's callback has already run; otherwise the initial
 * true is used. onAdContentBound then loads images and sets texts and animations into the views
 * built earlier, and markInteractive takes the prompt off the card.
 */
package com.fenvezo.sdk.union.interstitial2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.sdk.union.R;
import com.fenvezo.sdk.union.model.AdConfig;
import com.fenvezo.sdk.union.model.AdData;
import com.fenvezo.sdk.union.device.ThreadDispatcher;
import com.fenvezo.sdk.union.device.ViewContextUtils;
import com.fenvezo.sdk.union.nativeexpress.AppDownloadListener;
import com.fenvezo.sdk.union.render.RenderListener;
import com.fenvezo.sdk.union.tools.image.ImageContainer;
import com.fenvezo.sdk.union.tools.image.ImageNetworkError;
import com.fenvezo.sdk.union.tools.image.NetworkingHandler;
import com.fenvezo.sdk.union.tools.lottie.LottieAnimationView;
import com.fenvezo.sdk.union.util.FenvezoError;
import com.fenvezo.sdk.union.widget.ClickTrackingButton;
import com.fenvezo.sdk.union.widget.RoundRelativeLayout;
import com.fenvezo.sdk.union.widget.RoundedCornerImageView;

import java.util.Collections;
import java.util.List;

/**
 * The single container is the interstitial click area. The download button is both a click source
 * routed back to this view and the object handed out as the download observer.
 */
public class InterstitialTemplateView extends BaseInterstitialView {

    /**
     * Rounded card that holds every ad element. Its generated id anchors the close button, and it
     * is the only entry in interstitialAreas.
     */
    private RoundRelativeLayout container;
    private ImageView mainImage;
    private RoundedCornerImageView iconView;
    private TextView titleView;
    private TextView descriptionView;

    /**
     * Built only for smart interaction types 1 and 2, so it stays null otherwise, as do
     * gestureAnimation and interactionText.
     */
    private LinearLayout interactionLayout;
    private LottieAnimationView gestureAnimation;
    private TextView interactionText;

    /**
     * Set in onAdViewCreated to an immutable one-element list; null before that.
     */
    private List<View> interstitialAreas;

    private ClickTrackingButton downloadButton;
    /**
     * Created only when app detail data exists at view creation. When it is null, the download
     * button anchors to the card bottom instead.
     */
    private TextView appDetailText;

    // Set in render() from the main image's aspect ratio: true when it is taller than wide.
    private boolean portrait = true;

    public InterstitialTemplateView(Context context, AdData adData, AdConfig adConfig) {
        super(context, adData, adConfig);
    }

    /**
     * Adds the children in an order that lets each RelativeLayout rule point at an id that already
     * exists: the bottom band and detail text, then the button, the icon above the button, and the
     * title and description beside the icon.
     */
    @Override
    public void onAdViewCreated() {
        container= new RoundRelativeLayout(getContext());
        container.setBackgroundColor(Color.WHITE);
        // Collections.singletonList is immutable, so callers of getInterstitialAreas cannot add
        // areas to it.
        interstitialAreas=Collections.singletonList(container);
        // The generated id lets updateCloseButton, at the end of this method, place the close
        // control relative to the card.
        container.setId(View.generateViewId());
        container.setCornerRadius(scaleToScreen(8));
        View defaultView = createDefaultImageView(getContext(), R.drawable.fenvezo_union_default_bg_image_vertical);
        defaultView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        // Index 0 puts the placeholder drawable beneath every later child, so it shows until an
        // image covers it.
        container.addView(defaultView,0);
        // The card is 328 by 583 in scaled units, centered in this view, with a margin of 16 on
        // each side.
        RelativeLayout.LayoutParams containerParams=new RelativeLayout.LayoutParams(scaleToScreen(328), scaleToScreen(583));
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        containerParams.setMarginStart(scaleToScreen(16));
        containerParams.setMarginEnd(scaleToScreen(16));
        addView(container,containerParams);

        mainImage=new ImageView(getContext());
        mainImage.setId(View.generateViewId());
        mainImage.setAdjustViewBounds(true);
        mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams mainImageParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(mainImage,mainImageParams);

        // A 200-unit band along the card bottom with a transparent mask. In the portrait layout
        // the interaction prompt is positioned relative to this band's id.
        View logoMaskView= new View(getContext());
        logoMaskView.setId(View.generateViewId());
        logoMaskView.setBackground(ViewContextUtils.getMaskDrawable(Color.TRANSPARENT, Color.TRANSPARENT, scaleToScreen(8), scaleToScreen(8)));
        RelativeLayout.LayoutParams logoMaskParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                scaleToScreen(200));
        logoMaskParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(logoMaskView,logoMaskParams);

        if (adInfo.getAppDetailData()!=null) {
            appDetailText = new TextView(getContext());
            appDetailText.setId(View.generateViewId());
            appDetailText.setGravity(Gravity.CENTER);
            // The value from scaleToScreen is passed as a pixel size, so the unit is
            // COMPLEX_UNIT_PX.
            appDetailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(10));
            appDetailText.setTextColor(0x66FFFFFF);
            RelativeLayout.LayoutParams detailParams=new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            detailParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The 45-unit side margins keep the detail line inset, and the 28-unit bottom margin
            // is the same gap the button uses when there is no detail line.
            detailParams.setMargins(scaleToScreen(45),0,scaleToScreen(45),scaleToScreen(28));
            container.addView(appDetailText,detailParams);
        }

        // Sets the background and text colors for each download state. The idle, finished and
        // installed states share the same color values.
        downloadButton = new ClickTrackingButton.Builder()
                .setBeforeDownloadBgColor(0xff0256ff)
                .setBeforeDownloadTxtColor(0xffffffFF)
                .setDownloadingBtnBgColor(0xffefefef)
                .setDownloadingBtnFtColor(0xff0256ff)
                .setProgressInnerTxtColor(Color.WHITE)
                .setProgressOuterTxtColor(0xff0256ff)
                .setDownloadFinishBgColor(0xff0256ff)
                .setDownloadFinishTxtColor(0xffffffFF)
                .setAppInstalledBgColor(0xff0256ff)
                .setAppInstalledTxtColor(0xffffffFF)
                .setBtnCornerRadius(scaleToScreen(18))
                .setBtnTxtSizeInPx(scaleToScreen(14))
                .setBtnStrokeWidth(0)
                .setBtnStrokeColor(0xffefefef)
                .build(getContext());
        downloadButton.setId(View.generateViewId());
        // Taps on the button go to this view's ad click handling.
        downloadButton.setOnAdClickListener(this);
        RelativeLayout.LayoutParams downloadParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                scaleToScreen(36));
        downloadParams.setMarginStart(scaleToScreen(20));
        downloadParams.setMarginEnd(scaleToScreen(20));
        downloadParams.topMargin=scaleToScreen(10);
        // With a detail line, the button sits 12 units above it. Without one, the button sits 28
        // units from the card bottom. In both cases the icon row then stacks above the button.
        if (appDetailText!=null) {
            downloadParams.bottomMargin=scaleToScreen(12);
            downloadParams.addRule(RelativeLayout.ABOVE, appDetailText.getId());
        }else{
            downloadParams.bottomMargin=scaleToScreen(28);
            downloadParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        container.addView(downloadButton,downloadParams);


        // Square 42-unit icon with a corner radius of 10, placed 10 units above the button. Title
        // and description line up against it.
        iconView=new RoundedCornerImageView.Builder (scaleToScreen(10)).build(getContext());
        iconView.setId(View.generateViewId());
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams iconParams=new RelativeLayout.LayoutParams(scaleToScreen(42),scaleToScreen(42));
        iconParams.setMarginStart(scaleToScreen(20));
        iconParams.setMarginEnd(scaleToScreen(12));
        iconParams.bottomMargin=scaleToScreen(10);
        iconParams.addRule(RelativeLayout.ABOVE,downloadButton.getId());
        container.addView(iconView,iconParams);

        titleView=new TextView(getContext());
        titleView.setId(View.generateViewId());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(14));
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMarginEnd(scaleToScreen(20));
        // The title aligns to the top edge of the icon and the description to its bottom edge,
        // both to the icon's end side. Each is single-line with end ellipsizing, so the pair stays
        // within the icon's height.
        titleParams.addRule(RelativeLayout.END_OF,iconView.getId());
        titleParams.addRule(RelativeLayout.ALIGN_TOP,iconView.getId());
        container.addView(titleView,titleParams);

        descriptionView=new TextView(getContext());
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleToScreen(12));
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setSingleLine();
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams descriptionParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        descriptionParams.setMarginEnd(scaleToScreen(20));
        descriptionParams.addRule(RelativeLayout.END_OF,iconView.getId());
        descriptionParams.addRule(RelativeLayout.ALIGN_BOTTOM,iconView.getId());
        container.addView(descriptionView,descriptionParams);

        // Portrait images fill the whole card with center crop. Otherwise the image spans the full
        // width at its own aspect ratio and is centered vertically. For example, 720x1280 gives
        // portrait true and full-card cropping, while 1280x720 gives false and a centered strip.
        if (portrait){
            mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams mainParams=new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mainImage.setLayoutParams(mainParams);

            // Only types 1 and 2 get a gesture animation and prompt text; any other type leaves
            // all three interaction fields null.
            if (adInfo.getSmartInteractionType()==1||
                    adInfo.getSmartInteractionType()==2){
                interactionLayout=new LinearLayout(getContext());
                interactionLayout.setOrientation(LinearLayout.VERTICAL);
                interactionLayout.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams interactionParams=new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The negative margin pulls the prompt 40 units down into the top of the bottom
                // band, so it overlaps the image above the icon row.
                interactionParams.bottomMargin=scaleToScreen(-40);
                interactionParams.addRule(RelativeLayout.ABOVE,logoMaskView.getId());

                container.addView(interactionLayout,interactionParams);

                gestureAnimation=new LottieAnimationView(getContext());
                gestureAnimation.setId(View.generateViewId());
                gestureAnimation.loop(true);
                int gestureSize;
                // Type 1 uses an 80-unit animation square and type 2 a 150-unit one. For example,
                // type 2 gives scaleToScreen(150) for both width and height.
                if (adInfo.getSmartInteractionType()==1){
                    gestureSize=scaleToScreen(80);
                }else{
                    gestureSize=scaleToScreen(150);
                }
                LinearLayout.LayoutParams gestureAnimationParams=new LinearLayout.LayoutParams(
                        gestureSize,
                        gestureSize);
                interactionLayout.addView(gestureAnimation,gestureAnimationParams);

                interactionText=new TextView(getContext());
                interactionText.setId(View.generateViewId());
                interactionText.setSingleLine();
                interactionText.setEllipsize(TextUtils.TruncateAt.END);
                interactionText.setTextColor(Color.WHITE);
                interactionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
                LinearLayout.LayoutParams textInteractionParams=new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textInteractionParams.topMargin=scaleToScreen(4);

                interactionLayout.addView(interactionText,textInteractionParams);

            }
        }else{
            // For images that are not taller than wide, the same prompt views are built, but they
            // are placed in a 200-unit band centered on the card with its own transparent mask,
            // over the centered image.
            mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mainImage.setAdjustViewBounds(true);
            RelativeLayout.LayoutParams mainParams=new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mainImage.setLayoutParams(mainParams);

            if (adInfo.getSmartInteractionType()==1||
                    adInfo.getSmartInteractionType()==2){
                interactionLayout=new LinearLayout(getContext());
                interactionLayout.setOrientation(LinearLayout.VERTICAL);
                interactionLayout.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams interactionParams=new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        scaleToScreen(200));
                interactionLayout.setBackground(ViewContextUtils.getMaskDrawable(Color.TRANSPARENT, Color.TRANSPARENT, 0, 0));
                interactionParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                container.addView(interactionLayout,interactionParams);

                gestureAnimation=new LottieAnimationView(getContext());
                gestureAnimation.setId(View.generateViewId());
                gestureAnimation.loop(true);
                int gestureSize;
                if (adInfo.getSmartInteractionType()==1){
                    gestureSize=scaleToScreen(80);
                }else{
                    gestureSize=scaleToScreen(150);
                }
                LinearLayout.LayoutParams gestureAnimationParams=new LinearLayout.LayoutParams(
                        gestureSize,
                        gestureSize);
                interactionLayout.addView(gestureAnimation,gestureAnimationParams);

                interactionText=new TextView(getContext());
                interactionText.setId(View.generateViewId());
                interactionText.setSingleLine();
                interactionText.setEllipsize(TextUtils.TruncateAt.END);
                interactionText.setTextColor(Color.WHITE);
                interactionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(12));
                LinearLayout.LayoutParams textInteractionParams=new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textInteractionParams.topMargin=scaleToScreen(4);

                interactionLayout.addView(interactionText,textInteractionParams);

            }
        }

        // Ad tag in the card's top-end corner, 20 units tall, with 10 units of horizontal padding.
        LinearLayout adTagLayout=createAdTagLayout(scaleToScreen(10), 0,scaleToScreen(10),0);
        RelativeLayout.LayoutParams adParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                scaleToScreen(20));
        adParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.addView(adTagLayout,adParams);

        // The close size comes from the smart interaction config when there is one and falls back
        // to 22 when it is null.
        updateCloseButton(false,
                adInfo.getClosePos(),
                adInfo.getSmartInteractionConfig()!=null?adInfo.getSmartInteractionConfig().getCloseSize():22,
                container.getId(),
                1);
    }

    /**
     * Fills the views made in onAdViewCreated. Where app detail data has non-empty values, they
     * take priority over the ad's own icon and title.
     */
    @Override
    public void onAdContentBound() {
        bindBackgroundImage(adInfo.getTemplateMainImageUrl());
        // Icon URL choice: a non-empty detail icon URL replaces the ad icon URL. If both are
        // empty, the default icon drawable is set directly without a network load.
        String iconUrl=adInfo.getAdIconUrl();
        if (adInfo.getAppDetailData()!=null&& !TextUtils.isEmpty(adInfo.getAppDetailData().getIconUrl())){
            iconUrl=adInfo.getAppDetailData().getIconUrl();
        }
        if (!TextUtils.isEmpty(iconUrl)){
            NetworkingHandler.loadImage(getContext(), iconUrl, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    // A failed icon load shows the default icon. A response without a bitmap
                    // changes nothing.
                    iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }

                @Override
                public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                    if (imageContainer==null||imageContainer.bitmap==null) return;
                    iconView.setImageBitmap(imageContainer.bitmap);
                }
            });
        } else {
            iconView.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
        }
        // The title follows the same override as the icon. The default title string is used when
        // the chosen value is empty.
        CharSequence title=adInfo.getAdTitle();
        if (adInfo.getAppDetailData()!=null&&!TextUtils.isEmpty(adInfo.getAppDetailData().getAppName())){
            title=adInfo.getAppDetailData().getAppName();
        }
        titleView.setText(TextUtils.isEmpty(title)? getResources().getText(R.string.fenvezo_union_adtitle_default):title);
        // The description is set only when non-empty; otherwise the view keeps whatever text it
        // already has.
        if (!TextUtils.isEmpty(adInfo.getAdDescription())){
            descriptionView.setText(adInfo.getAdDescription());
        }
        // bindBackgroundImage above already received this URL. This second load puts the image
        // into mainImage itself, and an error puts the default icon drawable there instead.
        String mainImageUrl=adInfo.getTemplateMainImageUrl();
        if (!TextUtils.isEmpty(mainImageUrl)){
            NetworkingHandler.loadImage(getContext(), mainImageUrl, new NetworkingHandler.ImageLoadListener() {
                @Override
                public void onErrorResponse(ImageNetworkError error) {
                    mainImage.setImageResource(R.drawable.fenvezo_union_interstitial_default_icon);
                }

                @Override
                public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                    if (imageContainer==null||imageContainer.bitmap==null) return;
                    mainImage.setImageBitmap(imageContainer.bitmap);
                }
            });
        }
        // The download ad flag chooses which of the button's two label states is shown.
        if (adInfo.isDownloadAd()){
            downloadButton.notifyNonDownload();
        } else {
            downloadButton.notifyViewDetails();
        }
        // The color is set to white before building, so buildAppDetailText gets white as its base
        // color through getCurrentTextColor. A null result hides the line, and the button keeps
        // its margin above the empty space.
        if (adInfo.getAppDetailData()!=null){
            appDetailText.setTextColor(Color.WHITE);
            SpannableStringBuilder builder=buildAppDetailText(appDetailText.getCurrentTextColor());
            if (builder!=null){
                appDetailText.setVisibility(VISIBLE);
                appDetailText.setText(builder);
                // LinkMovementMethod lets clickable spans in the text respond to taps, and the
                // transparent highlight color removes the tint on tap.
                appDetailText.setMovementMethod(LinkMovementMethod.getInstance());
                appDetailText.setLinksClickable(true);
                appDetailText.setHighlightColor(Color.TRANSPARENT);
            }else{
                appDetailText.setVisibility(GONE);
            }
        }
        // Falls back to an empty string, so the label shown is only the fixed prefix when the ad
        // has no trigger prompt.
        String trigPromptString=!TextUtils.isEmpty(adInfo.getTrigPrompt())?adInfo.getTrigPrompt():"";
        // Type 2 shows a swipe prompt with one of two swipe animations. Type 1 shows a different
        // prompt and animation, and reuses the first swipe image folder for its assets.
        if (adInfo.getSmartInteractionType()==2){
            interactionText.setText("任意滑动"+trigPromptString);
            // Failures loading or playing the animation are printed and swallowed, so binding
            // continues; the prompt text was already set.
            try {
                // Picks one of two swipe animations at random.
                if (System.currentTimeMillis()%2==0){
                    // For example, an even millisecond count selects the first folder and file
                    // pair, and an odd one selects the second. Each folder is always paired with
                    // its own JSON file.
                    gestureAnimation.setImageAssetsFolder("lottie/images/huadon");
                    gestureAnimation.setAnimation("lottie/huadon.json");
                }else{
                    gestureAnimation.setImageAssetsFolder("lottie/images/huadon1");
                    gestureAnimation.setAnimation("lottie/huadon1.json");
                }
                gestureAnimation.playAnimation();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (adInfo.getSmartInteractionType()==1){
            interactionText.setText("摇一摇"+trigPromptString);
            try {
                gestureAnimation.setImageAssetsFolder("lottie/images/huadon");
                gestureAnimation.setAnimation("lottie/yaoyiyao.json");
                gestureAnimation.playAnimation();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * No views are reported for direct action; callers receive null.
     */
    @Override
    public List<View> getDirectActionViews() {
        return null;
    }

    /**
     * Returns the one-element list built in onAdViewCreated, or null if that has not run yet.
     */
    @Override
    public List<View> getInterstitialAreas() {
        return interstitialAreas;
    }

    /**
     * Detaches the prompt from its parent and then runs the base handling. Once detached, its
     * parent is null, so repeated calls skip both steps. When no prompt was built, the base method
     * is not reached from here.
     */
    @Override
    public void markInteractive() {
        if (interactionLayout!=null&&interactionLayout.getParent()!=null){
            ((ViewGroup)interactionLayout.getParent()).removeView(interactionLayout);
            super.markInteractive();
        }
    }

    /**
     * The button is the download listener, so download state changes are delivered to it and it
     * switches among the colors set in its builder.
     */
    @Override
    public AppDownloadListener getDownloadObserver() {
        return downloadButton;
    }

    /**
     * Without ad data or a main image URL, render fails at once with PICTURE_LOAD_FAIL and starts
     * no network load.
     */
    @Override
    public void render(final RenderListener listener) {
        if (adInfo==null|| TextUtils.isEmpty(adInfo.getTemplateMainImageUrl())){
            if (listener!=null){
                listener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL,"Url is null or empty."));
            }
            return;
        }
        // Loads the main image first to decide between the portrait and landscape layout.
        NetworkingHandler.loadImage(getContext(), adInfo.getTemplateMainImageUrl(), Bitmap.Config.RGB_565, (new NetworkingHandler.ImageLoadListener() {

            @Override
            public void onErrorResponse(ImageNetworkError error) {
                if (listener!=null){
                    // Uses the error's toString as the message, or the literal unknown when the
                    // error object is null.
                    String errorMsg=error!=null?error.toString():"unknown";
                    listener.onRenderFailed(new FenvezoError(FenvezoError.PICTURE_LOAD_FAIL,errorMsg));
                }

            }

            @Override
            public void onResponse(final ImageContainer imageContainer, boolean isImmediate) {

                if (imageContainer != null && imageContainer.bitmap != null) {
                    // Posted to the UI thread, so portrait is written and onRenderSuccess is
                    // called there.
                    ThreadDispatcher.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bitmap = imageContainer.bitmap;
                            // The strict comparison makes a square image count as not portrait.
                            // For example, 600x600 gives false, while 600x601 gives true.
                            portrait=bitmap.getHeight()>bitmap.getWidth();
                            if (listener!=null){
                                listener.onRenderSuccess();
                            }
                        }
                    });

                }

            }
        }));
    }
}
