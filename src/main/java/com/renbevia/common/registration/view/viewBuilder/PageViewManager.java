/*
 * Builds one Page per PageDto, tracks which page is shown, and reports page moves, errors and
 * results to the listeners it was given. Before sending, sign-in and registration walk the field
 * views of every page and copy their values into a Gson JsonObject. That object goes out as a
 * login or registration packet over the SwarmSocket singleton. The server's answer comes back
 * through anonymous OnEventListener callbacks. buildPages must run before any other method,
 * because pageViewList starts empty. currentPageNumber is the one index into both lists, shared by
 * navigation, validation and sign-in.
 */
package com.renbevia.common.registration.view.viewBuilder;

import android.content.Context;
import android.text.TextUtils;

import com.renbevia.common.R;
import com.renbevia.common.countries.entity.CountryDetails;
import com.renbevia.common.registration.listener.LoginResponseListener;
import com.renbevia.common.registration.listener.PageInfoListener;
import com.renbevia.common.registration.listener.RegistrationDoneListener;
import com.renbevia.common.registration.listener.SmsVerificationListener;
import com.renbevia.common.registration.listener.SystemHideListener;
import com.renbevia.common.registration.model.PageDto;
import com.renbevia.common.registration.utils.CmsVersionUtil;
import com.renbevia.common.registration.utils.ConfigurationUtils;
import com.renbevia.common.registration.utils.ConvertJsonToData;
import com.renbevia.common.registration.utils.ConvertJsonToFieldDataType;
import com.renbevia.common.registration.utils.FieldDataType;
import com.renbevia.common.registration.utils.FieldType;
import com.renbevia.common.userAuthentication.login.LoginResponse;
import com.renbevia.common.utils.ConfigUtils;
import com.renbevia.common.utils.Utils;
import com.renbevia.common.utils.request.ActionType;
import com.renbevia.common.utils.swarmPacket.LoginPacket;
import com.renbevia.network.network.socket.OnEventListener;
import com.renbevia.network.network.socket.types.SwarmSocket;
import com.renbevia.network.network.swarm.model.BackendErrorModel;
import com.renbevia.network.network.swarm.model.BackendErrorModelWithDetails;
import com.renbevia.network.network.swarm.model.ResponsePacket;
import com.renbevia.network.network.swarm.model.authentication.registration.RegistrationPacket;
import com.renbevia.network.network.swarm.model.authentication.registration.RegistrationResponse;
import com.renbevia.network.network.swarm.model.packet.DefaultErrorPacket;
import com.renbevia.network.network.utils.SmsVerifyByUsernamePacket;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PageViewManager {
    /**
     * Source definitions. After buildPages, index i here and index i in pageViewList describe the
     * same page, so page titles are read from this list using the view index.
     */
    private final List<PageDto> pageDtoList;
    private final Context context;
    private final LoginResponseListener loginResponseListener;
    private final RegistrationDoneListener registrationDoneListener;
    private final SystemHideListener systemHideListener;
    private final CountryDetails countryDetails;
    /**
     * Filled only by buildPages. Until then, every get(currentPageNumber) call elsewhere throws
     * IndexOutOfBoundsException.
     */
    private final List<Page> pageViewList;
    private final PageInfoListener pageInfoListener;
    private final SmsVerificationListener smsVerificationListener;
    /**
     * Zero-based index of the shown page. It starts at 0 and moves only through nextPageClick and
     * previousPageClick.
     */
    private int currentPageNumber;

    public PageViewManager(List<PageDto> pageDtoList, Context context, CountryDetails countryDetails,
                           PageInfoListener pageInfoListener,
                           RegistrationDoneListener registrationDoneListener,
                           LoginResponseListener loginResponseListener, SystemHideListener systemHideListener, SmsVerificationListener smsVerificationListener) {
        this.pageDtoList = pageDtoList;
        this.context = context;
        this.countryDetails = countryDetails;
        this.pageInfoListener = pageInfoListener;
        this.registrationDoneListener = registrationDoneListener;
        this.loginResponseListener = loginResponseListener;
        this.systemHideListener = systemHideListener;
        this.smsVerificationListener = smsVerificationListener;
        pageViewList = new ArrayList<>();

        currentPageNumber = 0;
    }

    public void buildPages() {
        // Each PageDto gets a fresh Page built with the same context, country details and hide
        // listener, so the views are added in the same order as the definitions.
        for (int i = 0; i < pageDtoList.size(); i++) {
            Page page = new Page();
            pageViewList.add(page.buildPage(context, countryDetails, pageDtoList.get(i), systemHideListener));
        }

        // When no PageInfoListener is set, the pages are still built but nobody is told.
        if (pageInfoListener != null) {
            pageInfoListener.onPagesCreated(pageViewList);

            // The last two arguments mean "is last page" and "is first page". For three pages the
            // call is (0, title, false, true); for one page it is (0, title, true, true). This
            // needs at least one PageDto whenever a listener is set.
            pageInfoListener.onPageChanged(currentPageNumber, pageDtoList.get(currentPageNumber).getPageTitle(),
                    pageDtoList.size() == 1, true);
        }
    }

    public void nextPageClick() {
        // Only the shown page is validated. If it is invalid, the index stays where it is and no
        // callback is made.
        if (!pageViewList.get(currentPageNumber).isValidCurrentPage()) {
            return;
        }

        if (pageInfoListener != null) {
            // The index moves forward only when a listener exists, so without one the manager
            // stays on page 0.
            currentPageNumber++;
            // For three pages, moving from index 1 to 2 reports (2, title, true, false). Moving
            // from 2 to 3 fails this check and makes no callback.
            if (currentPageNumber <= pageDtoList.size() - 1) {
                final String pageTitle = pageDtoList.get(currentPageNumber).getPageTitle();
                pageInfoListener.onPageChanged(currentPageNumber, pageTitle,
                        currentPageNumber == pageDtoList.size() - 1, false);
            }
        }
    }

    public void previousPageClick() {
        // The decrement happens before any check and even when no listener is set.
        currentPageNumber--;
        if (pageInfoListener != null) {
            // For example, going back from index 0 gives -1, and the method returns here without a
            // callback.
            if ((currentPageNumber < 0) || (currentPageNumber > pageDtoList.size() - 1)) {
                return;
            }

            final String pageTitle = pageDtoList.get(currentPageNumber).getPageTitle();
            // Moving backward can never land on the last page, so "is last" is passed as false.
            // "Is first" becomes true when the index reaches 0.
            pageInfoListener.onPageChanged(currentPageNumber, pageTitle,
                    false, currentPageNumber == 0);
        }
    }

    public void signIn(String smsVerificationCode) {
        // As in nextPageClick, only the current page is validated. When it fails, the page's own
        // error text is shown and nothing is sent.
        final boolean isCurrentPageValid = pageViewList.get(currentPageNumber).isValidCurrentPage();
        if (!isCurrentPageValid) {
            if (pageInfoListener != null) {
                pageInfoListener.showError(pageViewList.get(currentPageNumber).getShowError());
            }

            return;
        }

        final JsonObject jsonObject = new JsonObject();

        for (int i = 0; i < pageViewList.size(); i++) {
            // Each page runs buildUserValue right before its fields' provided values are read.
            pageViewList.get(i).buildUserValue();
            for (int j = 0; j < pageViewList.get(i).getBaseFieldViewList().size(); j++) {
                final String serviceKey = pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldServiceKey();
                // This cast requires every field value to be a String or null; any other type
                // throws ClassCastException.
                final String userValue = (String) pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldUserProvidedValue();
                // Gson's addProperty replaces an existing member. If two fields share a service
                // key, the field on the later page wins.
                jsonObject.addProperty(serviceKey, userValue);
            }
        }
        // The login listener is told the request is going out before the packet is built. Unlike
        // pageInfoListener, it is not null-checked here.
        loginResponseListener.loginOnRequestSendListener();

        // These two members are added after the field loop, so they override any field that uses
        // the same keys.
        jsonObject.addProperty("encrypted_token", true);
        jsonObject.addProperty("confirmation_code", smsVerificationCode);

        sendJsonForSignIn(jsonObject);
    }

    public void getSmsVerificationCode() {
        // The login name is always read from the first field of the first page. TextUtils.isEmpty
        // treats both null and "" as empty.
        final String userName = pageViewList.get(0).getBaseFieldViewList().get(0).getInputText().toString();
        if (TextUtils.isEmpty(userName)) {
            smsVerificationListener.onUserNameIsEmpty();
        } else {
            final JsonObject jsonObject = new JsonObject();

            // The request carries the LOGIN action type and the same login text that was checked
            // above.
            jsonObject.addProperty("action_type", ActionType.LOGIN.getValue());
            jsonObject.addProperty("login", pageViewList.get(0).getBaseFieldViewList().get(0).getInputText().toString());

            final SmsVerifyByUsernamePacket packet = new SmsVerifyByUsernamePacket();
            packet.setParams(jsonObject);
            // The send has three outcomes. Success only signals that the SMS was sent. A swarm
            // error forwards the packet message, and a backend error forwards the result text from
            // its data.
            SwarmSocket.getInstance().send(packet, new OnEventListener<ResponsePacket<JsonObject>, DefaultErrorPacket, BackendErrorModelWithDetails>() {
                @Override
                public void publishEvent(ResponsePacket<JsonObject> response) {
                    smsVerificationListener.onSendSmsForVerificationSuccess();
                }

                @Override
                public void onSwarmError(DefaultErrorPacket error) {
                    smsVerificationListener.onSendSmsForVerificationFailure(error.getMessage());
                }

                @Override
                public void onBackendError(BackendErrorModelWithDetails error) {
                    smsVerificationListener.onSendSmsForVerificationFailure(error.getData().getResulText());
                }
            });
        }
    }

    public void registrationDone() {
        if (!pageViewList.get(currentPageNumber).isValidCurrentPage()) {
            return;
        }

        JsonObject jsonObject = new JsonObject();
        // Site id and language are written first. A field with the service key "site_id" or
        // "language" would overwrite them in the loop below.
        jsonObject.addProperty("site_id", ConfigurationUtils.getInstance().getSiteId());
        jsonObject.addProperty("language", ConfigurationUtils.getInstance().getLanguage());

        try {
            // org.json getBoolean throws JSONException when the key is missing or is not a
            // boolean. That exception is caught, so in that case "ignore_username" is not added.
            if (ConfigUtils.getInstance().getMainJson().getBoolean("isPhoneNumberUsedAsUserName")) {
                jsonObject.addProperty("ignore_username", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        for (int i = 0; i < pageViewList.size(); i++) {
            pageViewList.get(i).buildUserValue();
            for (int j = 0; j < pageViewList.get(i).getBaseFieldViewList().size(); j++) {
                // Checkbox fields are handled here and then skipped with continue. Only the two
                // terms types write anything, and what they write is the current CMS version
                // number, not the checkbox state.
                if (pageViewList.get(i).getBaseFieldViewList().get(j) instanceof CheckBoxField) {
                    if (ConvertJsonToFieldDataType.convertFieldDataType(pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldDataType())
                            == FieldDataType.TERMS_AND_CONDITION || ConvertJsonToFieldDataType.convertFieldDataType(pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldDataType())
                            == FieldDataType.TERM_AND_CONDITIONS_WITH_PRIVACY_POLICY) {
                        final String key = pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldServiceKey();
                        final int val = CmsVersionUtil.getInstance().getCmsVersion();
                        jsonObject.addProperty(key, val);
                    }
                    continue;
                }

                // A Boolean value in an adjustment group is copied to every key in the field's
                // service key group. Any other Boolean goes under the field's single service key.
                if (pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldUserProvidedValue() instanceof Boolean) {
                    if (ConvertJsonToFieldDataType.convertFieldDataType(pageViewList.get(i).getBaseFieldViewList().get(j).field.getFieldDataType())
                            == FieldDataType.ADJUSTMENT_GROUP) {
                        for (int k = 0; k < pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldServiceKeyGroup().size(); k++) {
                            final String key = pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldServiceKeyGroup().get(k);
                            final Boolean val = (Boolean) pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldUserProvidedValue();
                            jsonObject.addProperty(key, val);
                        }
                    } else {
                        final String serviceKey = pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldServiceKey();
                        final Boolean userValue = (Boolean) pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldUserProvidedValue();
                        jsonObject.addProperty(serviceKey, userValue);
                    }
                }

                // Double values are written unchanged under the service key.
                if (pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldUserProvidedValue() instanceof Double) {
                    final String serviceKey = pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldServiceKey();
                    final Double userValue = (Double) pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldUserProvidedValue();
                    jsonObject.addProperty(serviceKey, userValue);
                }

                // String values take one of three routes. An EDIT_TEXT titled "doc_number" under
                // the configured site id "1865769" is validated first. Other non-TEXT_VIEW_FILD
                // fields are written directly. TEXT_VIEW_FILD fields are left out. Values that are
                // not Boolean, Double or String, including null, add nothing.
                if (pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldUserProvidedValue() instanceof String) {
                    if (ConvertJsonToData.convertFieldType(pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldType()) == FieldType.EDIT_TEXT
                            && pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldTitle().equals("doc_number")
                            && ConfigUtils.getInstance().getMainJson().optString("site_id").equals("1865769")) {
                        // specifically for Romanian passport
                        if (validateRomanianPassport(String.valueOf(pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldUserProvidedValue()))) {
                            final String serviceKey = pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldServiceKey();
                            final String userValue = (String) pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldUserProvidedValue();
                            jsonObject.addProperty(serviceKey, userValue);

                        } else {
                            // If the document number fails the check, the error is shown and its
                            // key is left out, but the loop continues and the request is still
                            // sent below.
                            pageInfoListener.showError(context.getResources().getString(R.string.enter_document_number_register_view));
                        }
                    } else if (ConvertJsonToData.convertFieldType(pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldType()) != FieldType.TEXT_VIEW_FILD) {
                        final String serviceKey = pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldServiceKey();
                        final String userValue = (String) pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldUserProvidedValue();
                        jsonObject.addProperty(serviceKey, userValue);
                        try {
                            // With phone-as-username turned on, the value of the field keyed
                            // "phone" is sent a second time under "username".
                            if (ConfigUtils.getInstance().getMainJson().getBoolean("isPhoneNumberUsedAsUserName")
                                    && pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldServiceKey().equals("phone")) {
                                final String usernameValue = (String) pageViewList.get(i).getBaseFieldViewList().get(j).getField().getFieldUserProvidedValue();
                                jsonObject.addProperty("username", usernameValue);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The listener hears that the request is going out before sendJsonForRegistration runs,
        // whether or not that method actually sends a packet.
        registrationDoneListener.onRequestSendListener();

        sendJsonForRegistration(jsonObject);
    }

    // Checks the 13-digit number against its weighted control digit
    private boolean validateRomanianPassport(String numberString) {
        // Any length other than 13 characters falls through to the final false.
        if (numberString.toCharArray().length == 13) {
            ArrayList<Integer> list = new ArrayList<>();

            int sum = 0;
            for (int i = 0; i < numberString.toCharArray().length; i++) {
                // The first non-digit character rejects the whole string.
                if (!Character.isDigit(numberString.charAt(i))) {
                    return false;
                }
                list.add(Character.getNumericValue(numberString.charAt(i)));
            }

            // Weights 2,7,9,1,4,6,3,5,8,2,7,9 apply to the first twelve digits. For
            // "1234567890128" the sum is 2+14+27+4+20+36+21+40+72+0+7+18 = 261. Then 261 % 11 = 8,
            // which matches the last digit 8, so the number is accepted.
            sum = list.get(0) * 2 + list.get(1) * 7 + list.get(2) * 9 + list.get(3) * 1 + list.get(4) * 4 + list.get(5) * 6 + list.get(6) * 3 + list.get(7) * 5 + list.get(8) * 8 + list.get(9) * 2 + list.get(10) * 7 + list.get(11) * 9;

            int mod = (sum % 11);

            // A remainder of 10 cannot match a single digit, so it is accepted only when the
            // control digit is 1. Every other remainder must equal the control digit exactly.
            if (mod == 10 && list.get(12) == 1) {
                return true;
            } else {
                if (list.get(12) == mod) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private void sendJsonForRegistration(final JsonObject jsonObjectFinal) {
        // The outer object wraps the collected fields under "user_info"; the fields themselves are
        // not placed at the top level.
        final JsonObject jsonObject = new JsonObject();

        final String partnerRegistrationKey = ConfigurationUtils.getInstance().getPartnerRegistrationKey();
        // The packet is built and sent only when a partner registration key is configured. With an
        // empty key, no packet goes out and no listener callback fires.
        if (!TextUtils.isEmpty(partnerRegistrationKey)) {
            // The hash is MD5 of the literal "SESSION", followed by the current session id,
            // followed by the partner key, all joined with no separators.
            final String md5Hash = Utils.getMd5("SESSION"
                    + ConfigurationUtils.getInstance().getSessionId()
                    + partnerRegistrationKey);
            // m_hash goes into the inner object, so it is sent inside "user_info". It also stays
            // in the object later passed to onRegistrationSuccessListener.
            jsonObjectFinal.addProperty("m_hash", md5Hash);

            jsonObject.add("user_info", jsonObjectFinal);

            final RegistrationPacket packet = new RegistrationPacket();
            packet.setParams(jsonObject);
            SwarmSocket.getInstance().send(packet, new OnEventListener<ResponsePacket<RegistrationResponse>, DefaultErrorPacket, BackendErrorModelWithDetails>() {
                @Override
                public void publishEvent(ResponsePacket<RegistrationResponse> responsePacket) {
                    // Only response code 0 counts as success. Any other code, or a missing
                    // registration listener, produces no callback at all.
                    if ((responsePacket.getCode() == 0) && (registrationDoneListener != null)) {
                        registrationDoneListener.registrationDoneListener(responsePacket.getData());
                        // The uid from the response is added to the same object that was sent. The
                        // success listener therefore receives the submitted fields, m_hash and
                        // "id".
                        jsonObjectFinal.addProperty("id", responsePacket.getData().getDetails().getUid());
                        registrationDoneListener.onRegistrationSuccessListener(jsonObjectFinal);
                    }
                }

                @Override
                public void onSwarmError(DefaultErrorPacket error) {
                    if (pageInfoListener != null) {
                        pageInfoListener.showError(error.getMessage());
                    }
                }

                @Override
                public void onBackendError(BackendErrorModelWithDetails error) {
                    if (pageInfoListener != null) {
                        // Backend failures show the message nested in the error's data details.
                        pageInfoListener.showError(error.getData().getDetails().getMessage());
                    }
                }
            });
        }
    }

    private void sendJsonForSignIn(final JsonObject jsonObjectFinal) {
        final LoginPacket packet = new LoginPacket();
        // Unlike registration, the sign-in object is used directly as the packet params, with no
        // wrapper member.
        packet.setParams(jsonObjectFinal);
        SwarmSocket.getInstance().send(packet, new OnEventListener<ResponsePacket<LoginResponse>, DefaultErrorPacket, BackendErrorModel>() {
            @Override
            public void publishEvent(ResponsePacket<LoginResponse> responsePacket) {
                // As with registration, only code 0 reaches the login listener, and other codes
                // are dropped silently.
                if ((responsePacket.getCode() == 0) && (loginResponseListener != null)) {
                    loginResponseListener.loginResponseListener(responsePacket.getData());
                }
            }

            @Override
            public void onSwarmError(DefaultErrorPacket error) {
                if (pageInfoListener != null) {
                    String showError;
                    // When the error carries details with a time-to-wait, the
                    // login_freezed_message string resource is shown, filled with the server
                    // message and the wait time. Otherwise the plain message is shown.
                    if (error.getData().getDetails() != null && error.getData().getDetails().getErrorData().getTimeToWait() != null) {
                        showError = context.getResources().getString(R.string.login_freezed_message, error.getMessage(), error.getData().getDetails().getErrorData().getTimeToWait());
                    } else {
                        showError = error.getMessage();
                    }
                    pageInfoListener.showError(showError);
                }
            }

            @Override
            public void onBackendError(BackendErrorModel error) {
                if (pageInfoListener != null) {
                    // Here the details value of the BackendErrorModel is itself passed to
                    // showError as the text to show.
                    pageInfoListener.showError(error.getData().getDetails());
                }
            }
        });
    }
}
