/*
 * Gson model for two vehicle controls, immobilize and security. Each is described by a
 * ControlState that carries the command status, a message, the current on/off state and the last
 * action. ControlState also reports whether the status is one of four completed values, and which
 * toggle label comes next.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.SerializedName;

public class DeviceControl {

    @SerializedName("immobilize")
    private ControlState immobilize;

    @SerializedName("security")
    private ControlState security;

    public ControlState getImmobilize() {
        return immobilize;
    }

    public ControlState getSecurity() {
        return security;
    }

    public static class ControlState {
        @SerializedName("status")
        private String status;

        @SerializedName("message")
        private String message;

        @SerializedName("current_status")
        private String currentStatus;

        @SerializedName("last_action")
        private String lastAction;

        public String getCurrentStatus() {
            return currentStatus;
        }

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public String getLastAction() {
            return lastAction;
        }

        /**
         * Compares the status, ignoring case, against "--", "success", "fail" and "send"; any
         * other value, for example "pending", counts as not completed, and a null status throws
         * NullPointerException.
         */
        public boolean isCompleted() {
            return status.equalsIgnoreCase("--") ||
                    status.equalsIgnoreCase("success") ||
                    status.equalsIgnoreCase("fail") ||
                    status.equalsIgnoreCase("send");
        }

        /**
         * Gives the opposite of currentStatus: "on" gives "Off", "off" gives "On", and any other
         * text also gives "On". currentStatus must be non-null.
         */
        public String getNextStateLabel() {

            if (currentStatus.equalsIgnoreCase("on")) {
                return "Off";
            } else if (currentStatus.equalsIgnoreCase("off")) {
                return "On";
            }
            return "On";

        }
    }

}
