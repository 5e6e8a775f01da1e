/*
 * A dialog base that inflates the subclass layout without a title bar, applies cancelable(), then
 * shapes its window from the overridable getWidth, getHeight and getGravity, and routes debounced
 * clicks to onViewClicked. The default shape is full width, content height and centred.
 */
package net.rennetec.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ClickUtils;

/**
 * A dialog with a layout of its own. showDialog is asynchronous (the view comes when the fragment
 * manager runs), so fields set right after showDialog are there for initView and initData.
 */
public abstract class BaseFragmentDialog extends DialogFragment {
    protected Context mContext;

    /**
     * Global debounce, as in BaseFragment, so rapid taps across the dialog's views count once.
     */
    protected ClickUtils.OnDebouncingClickListener mClickListener = new ClickUtils.OnDebouncingClickListener(true) {
        @Override
        public void onDebouncingClick(View view) {
            onViewClicked(view);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog. A title can only be turned
        // off before the dialog gets its content, which DialogFragment sets after onCreateView
        // returns.
        if (dialog != null) dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(bindLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(cancelable());
        initView(view);
        // This gets the saved state, not getArguments(), so it is null on a first show.
        initData(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog window exists after super.onStart, so size and gravity are set here and not
        // earlier.
        if (dialog == null || dialog.getWindow() == null) return;
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own background and corners show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getWidth();
        params.height = getHeight();
        params.gravity = getGravity();
        window.setAttributes(params);
    }

    public void showDialog(FragmentManager manager) {
        // The tag is the simple class name, so two instances of one class share a tag.
        show(manager, getClass().getSimpleName());
    }

    public void dismissDialog() {
        // Unlike dismiss, this does not throw when called after the state is saved.
        dismissAllowingStateLoss();
    }

    public void setOnClickListener(View view) {
        view.setOnClickListener(mClickListener);
    }

    public void onViewClicked(View view) {
    }

    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public boolean cancelable() {
        return true;
    }

    protected abstract int bindLayout();

    public abstract void initView(View contentView);

    public abstract void initData(Bundle savedInstanceState);
}
