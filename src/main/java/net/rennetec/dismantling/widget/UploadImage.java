/*
 * Shows one image slot with a title and a delete icon, and remembers the image's local path and
 * upload path as tags on the image view. Attributes set detail mode, which hides the delete icon,
 * and required mode, which colours the title red. Tapping the delete icon clears both tags,
 * restores the add placeholder and then calls the delete listener; setImage stores the local path
 * and loads the picture.
 */
package net.rennetec.dismantling.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;

import net.rennetec.dismantling.R;
import net.rennetec.dismantling.utils.ImageUtil;

public class UploadImage extends RelativeLayout implements View.OnClickListener {
    private ImageView mUploadImage;
    private ImageView mDeleteIcon;
    private TextView mUploadTitle;

    public UploadImage(Context context) {
        this(context, null);
    }

    public UploadImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_upload_image, this);
        mUploadImage = (ImageView) view.findViewById(R.id.mUploadImage);
        mDeleteIcon = (ImageView) view.findViewById(R.id.mDeleteIcon);
        // This view handles clicks for the delete icon only.
        mDeleteIcon.setOnClickListener(this);
        mUploadTitle = (TextView) view.findViewById(R.id.mUploadTitle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        TypedArray t = context.obtainStyledAttributes(attributeSet, R.styleable.UploadImage);
        mUploadTitle.setText(t.getString(2));
        // hasValue keeps the field defaults, detail off and required on, when an attribute is
        // absent.
        if (t.hasValue(0)) {
            isDetail = t.getBoolean(0, false);
        }
        if (t.hasValue(1)) {
            isRequire = t.getBoolean(1, true);
        }
        // setDetailMode is called only for true; otherwise the delete icon keeps its visibility
        // from the layout.
        if (isDetail) {
            setDetailMode(true);
        }
        // Always applied, so with no attribute the title starts red.
        setRequire(isRequire);
        t.recycle();
    }

    /**
     * These initializers run right after super() in the three-argument constructor, before its
     * body calls initView, so initView sees them set.
     */
    private boolean isDetail = false;
    private boolean isRequire = true;

    public void setDetailMode(boolean detail) {
        isDetail = detail;
        mDeleteIcon.setVisibility(isDetail ? GONE : VISIBLE);
    }

    public void setRequire(boolean require) {
        isRequire = require;
        int color = getResources().getColor(require ? R.color.red : R.color.color_text_33, null);
        setTitleColor(color);
    }

    public void setTitleColor(int color) {
        mUploadTitle.setTextColor(color);
    }

    /**
     * A no-op default lets a delete click work before any listener is set; a null passed to
     * setDeleteListener is covered by the check in onClick.
     */
    private IDeleteListener mListener = new IDeleteListener() {
        @Override
        public void onDelete() {

        }
    };

    public void setDeleteListener(IDeleteListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The image is cleared before the listener runs, so the listener reads empty paths.
        deleteImage();
        if (null != mListener) {
            mListener.onDelete();
        }
    }

    public void setLocalPath(String path) {
        // An empty path is ignored and the earlier tag is kept.
        if (StringUtils.isEmpty(path)) {
            return;
        }
        mUploadImage.setTag(R.id.tag_local_path, path);
    }

    public String getLocalPath() {
        Object tagPath = mUploadImage.getTag(R.id.tag_local_path);
        // Returns an empty string when the tag was never set.
        return (tagPath == null) ? "" : (String) tagPath;
    }

    public void setUploadPath(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        mUploadImage.setTag(R.id.tag_upload_path, path);
    }

    public String getUploadPath() {
        Object tagPath = mUploadImage.getTag(R.id.tag_upload_path);
        return (tagPath == null) ? "" : (String) tagPath;
    }

    public void deleteImage() {
        clearImage();
        mUploadImage.setImageDrawable(null);
        // With the drawable gone, this background shows the add placeholder.
        mUploadImage.setBackgroundResource(R.drawable.icon_img_add_normal);
        mDeleteIcon.setVisibility(GONE);
    }

    private void clearImage() {
        // Empty strings rather than null, so the getters return an empty string either way.
        mUploadImage.setTag(R.id.tag_local_path, "");
        mUploadImage.setTag(R.id.tag_upload_path, "");
    }

    public void setImage(String path) {
        // Reapplying the current mode shows the delete icon again after deleteImage hid it, unless
        // detail mode is on.
        setDetailMode(isDetail);
        setLocalPath(path);
        if (!StringUtils.isEmpty(path)) {
            // The placeholder background is removed so it does not show behind the loaded picture;
            // an empty path leaves the placeholder and the earlier tag.
            mUploadImage.setBackground(null);
            ImageUtil.INSTANCE.loadImage(getContext(), path, mUploadImage);
        }
    }

    public interface IDeleteListener {
        void onDelete();
    }
}
