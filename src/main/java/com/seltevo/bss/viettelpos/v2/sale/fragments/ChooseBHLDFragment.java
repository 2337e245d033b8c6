/*
 * Lists the sales channels of the user's shop through the gateway and opens the sale screen for
 * the channel tapped. load sends a channel list request, checks the gateway's error, parses the
 * answer and then checks the answer's own error code before returning the channels. A tap passes
 * the chosen channel to the sale screen as its staff arguments, together with the function type.
 */
package com.seltevo.bss.viettelpos.v2.sale.fragments;

import android.os.Bundle;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.ReplaceFragment;
import com.seltevo.bss.viettelpos.v2.sale.handler.ListSaleChannelHandler;
import com.seltevo.bss.viettelpos.v2.sale.object.SaleChannel;

import java.util.List;

/**
 * Sale by programme (;sale.program;): the channels of the user's shop; the one chosen buys in
 * SaleSalingFragment with functionType 4.
 */
public class ChooseBHLDFragment extends SaleListFragment<SaleChannel> {

    @Override
    protected int title() {
        return R.string.sale_bhld;
    }

    @Override
    protected List<SaleChannel> load() throws Exception {
        // The saved menu string decides the role sent. If it holds the all-channels role marker,
        // the request carries that marker. Otherwise, including when no menu is saved, the role is
        // empty.
        String menu = getActivity().getSharedPreferences("smartphone_preferences", 0).getString("savemenu", "");
        String role = menu.contains(";roleSaleAllChannelInShop;") ? ";roleSaleAllChannelInShop;" : "";
        BCCSGateway gateway = new BCCSGateway();
        String response = gateway.sendRequest(gateway.buildGetListChannelNew("", "", role),
                "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
        CommonOutput output = gateway.parseGWResponse(response);
        // There are two checks in turn: first the gateway's own error field, then the errorCode
        // inside the parsed operation answer. Only the second can report TOKEN_INVALID, which
        // makes the base class send the user back to login instead of showing a dialog.
        if (!"0".equals(output.getError())) {
            throw new SaleListException(output.getDescription(), false);
        }
        ListSaleChannelHandler handler = (ListSaleChannelHandler) CommonActivity.parseXMLHandler(
                new ListSaleChannelHandler(), output.getOriginal());
        CommonOutput answer = handler.getItem();
        // A null item from the handler is reported with the generic exception message rather than
        // being dereferenced.
        if (answer == null) {
            throw new SaleListException(getString(R.string.exception), false);
        }
        if (!"0".equals(answer.getErrorCode())) {
            throw new SaleListException(answer.getDescription(), "TOKEN_INVALID".equalsIgnoreCase(answer.getErrorCode()));
        }
        return handler.getSaleChannelList();
    }

    @Override
    protected String line(SaleChannel channel) {
        return channel.getChannelCode() + " - " + channel.getChannelName();
    }

    @Override
    protected void onRowClick(SaleChannel channel) {
        Bundle bundle = new Bundle();
        // The channel fills the staffId, staffCode and staffName arguments, and functionType tells
        // SaleSalingFragment which kind of sale to run.
        bundle.putLong("staffId", channel.getChannelId());
        bundle.putString("staffCode", channel.getChannelCode());
        bundle.putString("staffName", channel.getChannelName());
        bundle.putInt("functionType", SaleSalingFragment.FUNCTION_SALE_BHLD);
        SaleSalingFragment fragment = new SaleSalingFragment();
        fragment.setArguments(bundle);
        ReplaceFragment.replaceFragment(getActivity(), fragment, false);
    }
}
