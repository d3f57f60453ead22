/*
 * Reuses OffLineAdapter's rows for the list of signed-up campaigns by giving it the caller's
 * MyCampaign list as its data, and narrows getItem back to MyCampaign.
 */
package com.prirebex.imoney.mine.adapter;

import android.content.Context;

import com.prirebex.imoney.bean.OffLineAction;
import com.prirebex.imoney.bean.OfflineActionList;
import com.prirebex.imoney.home.adapter.OffLineAdapter;
import com.prirebex.imoney.mine.item.MyCampaignList;

import java.util.List;

/**
 * 我报名的活动列表，行与活动列表相同
 */
public class MyCampaignAdapter extends OffLineAdapter {

    /**
     * The cast goes through List<?> because a List<MyCampaign> is not a List<OffLineAction>, even
     * though MyCampaign extends OffLineAction; no elements are converted.
     */
    @SuppressWarnings("unchecked")
    public MyCampaignAdapter(Context context, List<MyCampaignList.MyCampaign> campaigns) {
        super(context, new OfflineActionList());
        // Shows the caller's own list, so its changes appear on notifyDataSetChanged.
        getHotInfos().setDatas((List<OffLineAction>) (List<?>) campaigns);
    }

    @Override
    public MyCampaignList.MyCampaign getItem(int position) {
        return (MyCampaignList.MyCampaign) super.getItem(position);
    }
}
