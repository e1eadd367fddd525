package com.calsalio.frescosupport;

public final class R {

    public static final class attr {
        public static final int actualImageScaleType = 2130772104;
        public static final int backgroundImage = 2130772105;
        public static final int fadeDuration = 2130772093;
        public static final int failureImage = 2130772099;
        public static final int failureImageScaleType = 2130772100;
        public static final int overlayImage = 2130772106;
        public static final int placeholderImage = 2130772095;
        public static final int placeholderImageScaleType = 2130772096;
        public static final int pressedStateOverlayImage = 2130772107;
        public static final int progressBarAutoRotateInterval = 2130772103;
        public static final int progressBarImage = 2130772101;
        public static final int progressBarImageScaleType = 2130772102;
        public static final int retryImage = 2130772097;
        public static final int retryImageScaleType = 2130772098;
        public static final int roundAsCircle = 2130772108;
        public static final int roundBottomLeft = 2130772113;
        public static final int roundBottomRight = 2130772112;
        public static final int roundTopLeft = 2130772110;
        public static final int roundTopRight = 2130772111;
        public static final int roundWithOverlayColor = 2130772114;
        public static final int roundedCornerRadius = 2130772109;
        public static final int roundingBorderColor = 2130772116;
        public static final int roundingBorderPadding = 2130772117;
        public static final int roundingBorderWidth = 2130772115;
        public static final int viewAspectRatio = 2130772094;
    }

    public static final class id {
        public static final int center = 2131623987;
        public static final int centerCrop = 2131624000;
        public static final int centerInside = 2131624001;
        public static final int fitCenter = 2131624002;
        public static final int fitEnd = 2131624003;
        public static final int fitStart = 2131624004;
        public static final int fitXY = 2131624005;
        public static final int focusCrop = 2131624006;
        public static final int none = 2131623973;
    }

    public static final class string {
        public static final int app_name = 2131165198;
    }

    public static final class styleable {
        public static final int GenericDraweeView_actualImageScaleType = 11;
        public static final int GenericDraweeView_backgroundImage = 12;
        public static final int GenericDraweeView_fadeDuration = 0;
        public static final int GenericDraweeView_failureImage = 6;
        public static final int GenericDraweeView_failureImageScaleType = 7;
        public static final int GenericDraweeView_overlayImage = 13;
        public static final int GenericDraweeView_placeholderImage = 2;
        public static final int GenericDraweeView_placeholderImageScaleType = 3;
        public static final int GenericDraweeView_pressedStateOverlayImage = 14;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
        public static final int GenericDraweeView_progressBarImage = 8;
        public static final int GenericDraweeView_progressBarImageScaleType = 9;
        public static final int GenericDraweeView_retryImage = 4;
        public static final int GenericDraweeView_retryImageScaleType = 5;
        public static final int GenericDraweeView_roundAsCircle = 15;
        public static final int GenericDraweeView_roundBottomLeft = 20;
        public static final int GenericDraweeView_roundBottomRight = 19;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundWithOverlayColor = 21;
        public static final int GenericDraweeView_roundedCornerRadius = 16;
        public static final int GenericDraweeView_roundingBorderColor = 23;
        public static final int GenericDraweeView_roundingBorderPadding = 24;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        public static final int GenericDraweeView_viewAspectRatio = 1;
        public static final int[] GenericDraweeView = {R.attr.fadeDuration, R.attr.viewAspectRatio, R.attr.placeholderImage, R.attr.placeholderImageScaleType, R.attr.retryImage, R.attr.retryImageScaleType, R.attr.failureImage, R.attr.failureImageScaleType, R.attr.progressBarImage, R.attr.progressBarImageScaleType, R.attr.progressBarAutoRotateInterval, R.attr.actualImageScaleType, R.attr.backgroundImage, R.attr.overlayImage, R.attr.pressedStateOverlayImage, R.attr.roundAsCircle, R.attr.roundedCornerRadius, R.attr.roundTopLeft, R.attr.roundTopRight, R.attr.roundBottomRight, R.attr.roundBottomLeft, R.attr.roundWithOverlayColor, R.attr.roundingBorderWidth, R.attr.roundingBorderColor, R.attr.roundingBorderPadding};
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361796;
        public static final int AppTheme = 2131361843;
    }
}
