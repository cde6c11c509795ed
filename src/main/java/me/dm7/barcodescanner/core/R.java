package me.dm7.barcodescanner.core;

/**
 * Resource identifiers used by the barcode scanner core views.
 */
public final class R {
    private R() {}

    public static final class color {
        public static final int viewfinder_border = 2131099784;
        public static final int viewfinder_laser = 2131099785;
        public static final int viewfinder_mask = 2131099786;

        private color() {}
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131361802;
        public static final int viewfinder_border_width = 2131361803;

        private integer() {}
    }

    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2131427433;

        private layout() {}
    }

    public static final class id {
        public static final int camera_preview = 2131296346;
        public static final int view_finder_view = 2131296829;

        private id() {}
    }
}
