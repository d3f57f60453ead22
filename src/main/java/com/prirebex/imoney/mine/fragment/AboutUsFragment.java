/*
 * Loads the API_ABOUT_US record and opens the address from its getQiyejianjie value in a web view
 * that forms the fragment's whole layout. onInit starts the request through onLoad, and the
 * request then calls back into this fragment. The host activity's loading view is shown at start
 * and hidden at finish, and a failure message is shown as a toast.
 */
package com.prirebex.imoney.mine.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirebex.imoney.bean.AboutUs;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.view.IWebview;

public class AboutUsFragment extends BaseFragment implements RequestCompleteListener {

    private IWebview iWebview;
    private AboutUs aboutUs;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The web view is built in code and returned as the root view, so no layout file is
        // inflated.
        iWebview = new IWebview(getActivity());
        return iWebview;
    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        onLoad();
    }

    @Override
    public void onLoad() {
        // responseClass(AboutUs.class) matches the cast applied to getResult in onRequestSuccess.
        new NetBuilder().api(Api.API_ABOUT_US).listen(this).responseClass(AboutUs.class).build().execute();
    }

    @Override
    public void onRequestStart() {
        mBaseActivity.showLoading();
    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        aboutUs = (AboutUs) response.getResult();
        iWebview.loadUrl(aboutUs.getQiyejianjie());
    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {
        showToast(msg);
    }

    @Override
    public void onRequestFinish() {
        mBaseActivity.hideLoading();
    }
}
