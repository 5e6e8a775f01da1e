/*
 * A fragment base that inflates the subclass layout, passes the view to initView and then the
 * arguments bundle to initData, and routes debounced clicks to onViewClicked. It keeps the host
 * activity from attach and is registered with BusUtils from start until destroy.
 */
package net.rennetec.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ClickUtils;

/**
 * Inflates bindLayout, then runs initView once the view exists and initData with the arguments.
 * requestData is left to the subclass (the MVP base calls it once its presenter exists).
 */
public abstract class BaseFragment extends Fragment {
    protected BaseActivity mActivity;

    /**
     * The true argument makes the debounce global, so every view given this listener through
     * setOnClickListener shares one window and a fast second tap on any of them is dropped.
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
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(bindLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView runs first, so views are found before the arguments fill them.
        initData(getArguments());
    }

    @Override
    public void onStart() {
        super.onStart();
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        BusUtils.unregister(this);
        super.onDestroy();
    }

    public void setOnClickListener(View view) {
        view.setOnClickListener(mClickListener);
    }

    public void onViewClicked(View view) {
    }

    protected abstract int bindLayout();

    public abstract void initView(View view);

    public abstract void initData(Bundle bundle);

    public abstract void requestData();
}
