/*
 * Loads the image configuration of a channel: groups of image slots, each with a left and a right
 * list of typed children. doInBackground sends a getConfigUpdateImageAndOldImagePOS request built
 * from the Session, the shared trace code and the staff id, and returns the raw response or an
 * empty string. onPostExecute turns each lstConfigImagePOS element into an ImageChannel, keeps
 * only complete groups, then checks the server error code before calling the listener.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.activity.ChannelManagementActivity;
import com.seltevo.bss.viettelpos.v2.channel.object.ImageChannel;
import com.seltevo.bss.viettelpos.v2.channel.object.ImageChannelType;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetImagesChannelAsyncTask extends AsyncTask<String, String, String> {
    private Context context;
    private long staffId;
    /**
     * Must be set through setGetImagesChannelAsyncTaskListener before the task completes, since
     * every outcome of onPostExecute calls it.
     */
    private GetImagesChannelAsyncTaskListener imagesChannelListener;

    public GetImagesChannelAsyncTask(Context context, long staffId) {
        this.context = context;
        this.staffId = staffId;
    }

    public interface GetImagesChannelAsyncTaskListener {
        void onGetImagesChannelSuccessful(ArrayList<ImageChannel> imagesChannel);

        void onGetImagesChannelFail(String errorCode, String description);
    }

    public void setGetImagesChannelAsyncTaskListener(GetImagesChannelAsyncTaskListener imagesChannelListener) {
        this.imagesChannelListener = imagesChannelListener;
    }

    @Override
    protected String doInBackground(String... arSt) {
        try {
            BCCSGateway input = new BCCSGateway();

            input.addValidateGateway("wscode", "pos2_getConfigUpdateImageAndOldImagePOS");
            input.addValidateGateway("username", "YOUR_GATEWAY_USERNAME");
            input.addValidateGateway("password", "YOUR_GATEWAY_PASSWORD");

            String rawData = buildRawData();

            String envelope = input.buildInputGatewayWithRawData(rawData);
            String response = input.sendRequest(envelope, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput output = input.parseGWResponse(response);

            if (output == null) {
                return "";
            } else {
                return output.getOriginal();
            }
        } catch (Exception e) {
            // Any failure is reported as an empty response
        }
        return "";
    }

    @Override
    protected void onPostExecute(String original) {
        super.onPostExecute(original);

        // Empty output skips parsing and reports the config-image message instead of the generic
        // no-response one.
        if (original == null || original.isEmpty()) {
            errorResponseServer();
            return;
        }

        try {
            ArrayList<ImageChannel> imagesChannel = new ArrayList<ImageChannel>();

            XmlDomParse xml = new XmlDomParse();
            Document doc = xml.getDomElement(original);

            NodeList listImagePOSNodeList = doc.getElementsByTagName("lstConfigImagePOS");

            // Each lstConfigImagePOS element becomes one ImageChannel keyed by parentId; a
            // parentId or child id that parseLong rejects sends the whole result to the fail
            // callback.
            for (int i = 0; i < listImagePOSNodeList.getLength(); i++) {
                Element ele = (Element) listImagePOSNodeList.item(i);

                ImageChannel imageChannel = new ImageChannel();
                imageChannel.setId(Long.parseLong(xml.getValue(ele, "parentId")));
                imageChannel.setTitle(xml.getValue(ele, "parentName"));

                ArrayList<ImageChannelType> listLeft = new ArrayList<ImageChannelType>();
                // getElementsByTagName searches all descendants, so lstLeftChildren tags nested
                // deeper inside this element are collected too.
                NodeList listLeftChildNodeList = ele.getElementsByTagName("lstLeftChildren");

                for (int i1 = 0; i1 < listLeftChildNodeList.getLength(); i1++) {
                    Element eleListLeftChildren = (Element) listLeftChildNodeList.item(i1);

                    ImageChannelType type = new ImageChannelType();
                    type.setId(Long.parseLong(xml.getValue(eleListLeftChildren, "id")));
                    type.setName(xml.getValue(eleListLeftChildren, "name"));

                    listLeft.add(type);
                }

                ArrayList<ImageChannelType> listRight = new ArrayList<ImageChannelType>();
                NodeList listRightChildNodeList = ele.getElementsByTagName("lstRightChildren");

                for (int i1 = 0; i1 < listRightChildNodeList.getLength(); i1++) {
                    Element eleListRightChildren = (Element) listRightChildNodeList.item(i1);

                    ImageChannelType type = new ImageChannelType();
                    type.setId(Long.parseLong(xml.getValue(eleListRightChildren, "id")));
                    type.setName(xml.getValue(eleListRightChildren, "name"));

                    listRight.add(type);
                }

                // A group is kept only when it has at least one left and one right child; a group
                // with two left children and no right ones is dropped without any report.
                if (listLeft.size() > 0 && listRight.size() > 0) {
                    // Left children become the provider list and right children the status list.
                    imageChannel.setListProvider(listLeft);
                    imageChannel.setListStatus(listRight);

                    imagesChannel.add(imageChannel);
                }
            }

            // The groups are built before the error code is known, but they are passed on only
            // when the code is "0".
            VSAMenuHandler handlerSpinner = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(),
                    original);
            CommonOutput output = handlerSpinner.getItem();

            if (output == null) {
                errorResponseServer();
            } else {
                if (!output.getErrorCode().equals("0")) {
                    imagesChannelListener.onGetImagesChannelFail(output.getErrorCode(), output.getDescription());
                } else {
                    imagesChannelListener.onGetImagesChannelSuccessful(imagesChannel);
                }
            }
        } catch (Exception e) {
            // Exceptions are reported with an empty error code and the exception message, which
            // can be null.
            imagesChannelListener.onGetImagesChannelFail("", e.getMessage());
        }
    }

    /**
     * Unlike the detail request, staffId comes before the optional traceCode here.
     */
    private String buildRawData() {
        StringBuilder rawData = new StringBuilder();
        rawData.append("<ws:getConfigUpdateImageAndOldImagePOS>");

        rawData.append("<input>");

        rawData.append("<location>");
        // A session language of es, in any letter case, is sent as fr.
        String codeLanguage = Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage;
        rawData.append(codeLanguage);
        rawData.append("</location>");

        rawData.append("<token>");
        rawData.append(Session.token);
        rawData.append("</token>");

        rawData.append("<staffId>");
        rawData.append(staffId);
        rawData.append("</staffId>");

        if (ChannelManagementActivity.traceCode != null) {
            rawData.append("<traceCode>");
            rawData.append(ChannelManagementActivity.traceCode);
            rawData.append("</traceCode>");
        }

        rawData.append("</input>");

        rawData.append("</ws:getConfigUpdateImageAndOldImagePOS>");
        return rawData.toString();
    }

    private void errorResponseServer() {
        // An empty error code marks a local failure rather than a server code.
        imagesChannelListener.onGetImagesChannelFail("", context.getString(R.string.msg_get_config_image_channel));
    }

}
