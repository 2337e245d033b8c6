/*
 * Success hands over the parsed list of countries; failure carries the message to show when none
 * could be had.
 */
package com.seltevo.bss.viettelpos.v2.prepaidforeigner.listener;

import com.seltevo.bss.viettelpos.v2.prepaidforeigner.entities.Country;

import java.util.List;

/** What GetNationalitiesAysncTask tells its screen (an Activity): the nationalities, or why there are none. */
public interface NationalitiesListener {
    void receiveNationalitiesSuccessfully(List<Country> listCountry);

    void receiveNationalitiesFailed(String message);
}
