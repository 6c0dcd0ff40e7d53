/*
 * Implements VinDecodeHandler on top of the CCC API client. Each public decode overload builds a
 * VehicleServiceRequest, and one private method sends it. That method turns the asynchronous
 * result into a single OnVinDecode.onDecode call: a PotentialVehicleMatches with a null error on
 * success, or a null match list with a MessageAndTitle otherwise. The Android context is kept so
 * that error titles can be read from string resources.
 */
package com.belremex.sdk.android.vindecode;

import android.content.Context;

import com.belremex.sdk.android.common.config.VinDecodeHandler;
import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.domain.VehicleInfoDataCenter;
import com.belremex.sdk.android.dto.PotentialVehicleMatches;
import com.belremex.sdk.android.dto.SelectedVehicleInfo;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.callback.BaseCCCAPIRequestCallback;
import com.belremex.sdk.android.services.rest.context.ENVFactory;
import com.belremex.sdk.android.services.rest.helper.ServiceHelper;
import com.belremex.sdk.android.services.rest.request.VehicleServiceRequest;
import com.belremex.sdk.android.services.rest.response.VinDecodeResponseDataCenter;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

public class DefaultCCCAPIVinDecodeHandler implements VinDecodeHandler {

    private final CCCAPIVinDecodeClientService service;
    private final Context context;

    public DefaultCCCAPIVinDecodeHandler(Context context){
        this.context = context;
        this.service = new CCCAPIVinDecodeClientService(ENVFactory.getInstance(context).SHARED_ENV);
    }


    @Override
    public void decode(String vin, OnVinDecode onVinDecode) throws Exception {
        // Delegates with flag true, so the request's count is left unset.
        decode(vin, true, onVinDecode);
    }

    @Override
    public void decode(String vin, boolean flag, OnVinDecode onVinDecode) throws Exception {
        VehicleServiceRequest request = new VehicleServiceRequest();
        request.setVin(vin);
        // Only a false flag changes the request: count becomes "s". When flag is true, count keeps
        // the request's default.
        if(!flag)
            request.setCount("s");

        callVinDecodeService(vin, onVinDecode, request);
    }

    @Override
    public void decode(String vin, boolean flag, OnVinDecode onVinDecode, boolean manualDecode) throws Exception {
        VehicleServiceRequest request = new VehicleServiceRequest();
        request.setVin(vin);
        if(!flag)
            request.setCount("s");
        // Only this overload sets manualVinCapture. The other overloads leave the request's
        // default value.
        request.setManualVinCapture(manualDecode);

        callVinDecodeService(vin, onVinDecode, request);
    }

    /**
     * vinReq is used only in the fallback error message. The request itself carries the VIN to the
     * service.
     */
    private void callVinDecodeService(final String vinReq, final OnVinDecode onVinDecode, VehicleServiceRequest request) throws Exception {
        service.vindecodeDataCenter(request, new BaseCCCAPIRequestCallback<VinDecodeResponseDataCenter>() {
            @Override
            public void onSuccess(VinDecodeResponseDataCenter response) {
                // A null response, null vehicles or an empty list all go to the error branch, so
                // the caller never receives an empty match list.
                if (response!=null && response.getVehicles()!=null && !response.getVehicles().isEmpty())
                {
                    PotentialVehicleMatches matches = new PotentialVehicleMatches();

                    //Copy each item in the list
                    matches.setInfos(new ArrayList<SelectedVehicleInfo>());
                    for(VehicleInfoDataCenter v: response.getVehicles()) {
                        SelectedVehicleInfo vinfo = new SelectedVehicleInfo();
                        vinfo.setDisplayModel(v.getDisplayModel());
                        vinfo.setTrim(v.getTrim());
                        vinfo.setModel(v.getModel());
                        vinfo.setMakeDesc(v.getMakeDesc());
                        // The year is turned into a String through concatenation, e.g. 2018
                        // becomes "2018".
                        vinfo.setYear(""+v.getYear());
                        vinfo.setBodyTypeCode(v.getBodyTypeCode());
                        // Every match is stamped with the VIN echoed in the response, not the VIN
                        // that was sent.
                        vinfo.setVin(response.getVin());
                        matches.getInfos().add(vinfo);
                    }

                    //pass the vehicles back out via the callback
                    onVinDecode.onDecode(matches, null);

                }
                else{
                    //means that we were unable to find a potential vehicle match
                    MessageAndTitle errParsedNotEmpty  = new MessageAndTitle();
                    errParsedNotEmpty.setTitle(context.getString(com.belremex.sdk.android.common.R.string.unable_to_complete_request_title));
                    // The server's lastErrMsg is used when present. Otherwise the message falls
                    // back to the requested VIN, e.g. "No vehicle found for VIN ABC123".
                    errParsedNotEmpty.setMessage((response != null && response.getLastErrMsg() != null)?response.getLastErrMsg():"No vehicle found for VIN "+vinReq);
                    onVinDecode.onDecode(null, errParsedNotEmpty);
                }
            }

            @Override
            public void onFailure(RESTErrorResponse errResponse, int i, Throwable t) {
                // HTTP or transport failures are turned into a message by ServiceHelper from the
                // error body, the status code i and the throwable.
                MessageAndTitle parsedErResponse = ServiceHelper.asMessage(context, errResponse, i, t);
                onVinDecode.onDecode(null, parsedErResponse);
            }

            @Override
            public TypeReference<VinDecodeResponseDataCenter> getSuccessTypeReference() {
                // The anonymous subclass keeps the generic type available at runtime, so the
                // response body can be deserialized into VinDecodeResponseDataCenter.
                return new TypeReference<VinDecodeResponseDataCenter>() {};
            }
        });
    }
}
