/*
 * Shows a list of ExtraAboutUs entries fetched from Api.API_ABOUT_US_HEZU using the same list
 * layout as the counselor list. onInit finds the list view and then calls onLoad, and the request
 * reports back to this fragment as its listener. The host's loading view is shown and hidden
 * around the call. On success the JSON data becomes a list bound through AboutPartnerAdapter; on
 * failure the message is shown as a toast.
 */
package com.prirebex.imoney.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.ExtraAboutUs;
import com.prirebex.imoney.fragment.BaseFragment;
import com.prirebex.imoney.mine.adapter.AboutPartnerAdapter;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.view.IListView;

import java.util.List;

public class AboutUsPartnerFragment extends BaseFragment implements RequestCompleteListener {

    private IListView listView = null;
    private AboutPartnerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aty_about_us_list, container, false);
    }

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        // The list view has to be set before onLoad, because the success callback writes the
        // adapter into it.
        listView = (IListView) view.findViewById(R.id.listview);
        onLoad();
    }

    @Override
    public void onLoad() {
        new NetBuilder().api(Api.API_ABOUT_US_HEZU).listen(this).build().execute();
    }


    @Override
    public void onRequestStart() {
        mBaseActivity.showLoading();
    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        final String json = response.getData();
        // With no responseClass set, the data string is parsed here. The TypeToken subclass
        // carries the List<ExtraAboutUs> element type through to Gson.
        TypeToken<List<ExtraAboutUs>> typeToken = new TypeToken<List<ExtraAboutUs>>() {
        };
        List<ExtraAboutUs> list = new Gson().fromJson(json.toString(), typeToken.getType());
        // Each success replaces the adapter, so a repeated load shows only the newest list.
        adapter = new AboutPartnerAdapter(getActivity(), list);
        listView.setAdapter(adapter);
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
