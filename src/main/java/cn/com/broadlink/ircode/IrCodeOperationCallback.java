/*
 * Routes IR-code requests from the network layer to the owning IRCodeManager, picking the manager
 * method by action name. Both entry points match actions case-insensitively and pass the message
 * through unchanged. They return null and log an error when the action or message is null, when
 * the owner has no user id or login session, or when the action is unknown.
 */
package cn.com.broadlink.ircode;

import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.networkapi.NetworkIRCodeCallback;

/**
 * Callback function for ir code operation
 */
final class IrCodeOperationCallback implements NetworkIRCodeCallback {
    /**
     * Supplies both the login state that is checked before each call and the methods that do the
     * work.
     */
    final IRCodeManager owner;

    IrCodeOperationCallback(final IRCodeManager owner) {
        this.owner = owner;
    }

    /**
     * Handles the air-conditioner actions acStatus, acIrCodeQuery and acIrCodeBind; for example,
     * an action of "ACSTATUS" still reaches queryAcStatus.
     */
    @Override
    public final String acIRCodeOperation(String action, String message) {
        String result = null;
        if (action != null && message != null) {
            // Both the user id and the session must be set, so calls made before login, or after
            // the fields are cleared, return null without calling the manager.
            if (this.owner.userId != null && this.owner.loginSession != null) {
                if (action.equalsIgnoreCase("acStatus")) {
                    result = this.owner.queryAcStatus(message);
                } else if (action.equalsIgnoreCase("acIrCodeQuery")) {
                    result = this.owner.queryAcIrCode(message);
                } else if (action.equalsIgnoreCase("acIrCodeBind")) {
                    result = this.owner.bindAcIrCode(message);
                } else {
                    BLCommonTools.error("Not support action: " + action);
                }
            } else {
                BLCommonTools.error("acIRCodeOperation not login");
            }
        } else {
            BLCommonTools.error("acIRCodeOperation input action or param is null");
        }

        return result;
    }

    /* (non-Javadoc)
     * @see cn.com.broadlink.networkapi.NetworkIRCodeCallback#irCodeOperation(java.lang.String, java.lang.String)
     */
    @Override
    public final String irCodeOperation(String action, String message) {
        // Handles the general IR-code list and item actions; any other action, including the
        // air-conditioner ones, is logged and yields null.
        String result = null;
        if (action != null && message != null) {
            if (this.owner.userId != null && this.owner.loginSession != null) {
                if (action.equalsIgnoreCase("irCodeListQuery")) {
                    result = this.owner.queryIrCodeList(message);
                } else if (action.equalsIgnoreCase("irCodeCreate")) {
                    result = owner.createIrCode(message);
                } else if (action.equalsIgnoreCase("irCodeUpdate")) {
                    result = owner.updateIrCode(message);
                } else if (action.equalsIgnoreCase("irCodeListDelete")) {
                    result = owner.deleteIrCodeList(message);
                } else if (action.equalsIgnoreCase("irCodeQuery")) {
                    result = this.owner.queryIrCode(message);
                } else {
                    BLCommonTools.error("Not support action: " + action);
                }
            } else {
                BLCommonTools.error("irCodeOperation not login");
            }
        } else {
            BLCommonTools.error("irCodeOperation input action or param is null");
        }

        return result;
    }

}
