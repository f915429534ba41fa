/*
 * Holds process-wide static values: screen titles, keys for data passed between screens, a few
 * shared flags, and shared collections for selected items and user rights. All fields are public
 * and mutable, so any class can read or change them. The values last only as long as the process.
 */
package com.taltator.flitrack.vts.extra;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ReportConstants {
    /**
     * Shared flags that any screen may set; they start false again when the process restarts.
     */
    public static boolean drawerOpen;
    public static boolean networkStatusShown;
    public static String tagMachine = "TagMachine";
    public static String openFromDashboard = "openFromDashBoard";
    public static String temperatureReport = "Temperature Report";
    public static String fuelDrawerGraph = "fuel_drawer Graph";
    public static String dashboard = "Dashboard";
    public static String liveTracking = "Live Tracking";
    public static String alert = "Alert";
    public static String vehicleStatus = "Vehicle Status";
    public static String travelSummary = "Travel Summary";
    public static String dailyTravelDetail = "Daily Travel Detail";
    public static String stoppageSummary = "Stoppage Summary";
    public static String systemLog = "System Log";
    public static String gpsDevice = "GPS Device";
    public static String distanceSummary = "Distance Summary";
    public static String support = "Support";
    public static String ticketSummary = "Ticket Summary";
    public static String weaponTracking = "Weapon Tracking";
    public static String rfidReport = "RFID Report";
    public static String parking = "Parking";
    public static String tagRailwayEmployeeSummary = "TagRailwayEmployeeSummary";
    public static String tagRailwayEmployeeDetail = "TagRailwayEmployeeDetail";
    public static String tagPetrolmanSummary = "TagPetrolmanSummary";
    public static String privacyPolicyUrl = "http://tracking-portal.example/privacy_policy.html";
    /**
     * Shared list of selections; its contents stay until some code clears them.
     */
    public static ArrayList<String> selectedItems = new ArrayList<>();
    /**
     * Insertion-ordered, so iteration follows the order in which entries were put. rightsPageMap
     * refers to this same object, so a change made through either name shows in both.
     */
    public static LinkedHashMap<String, String> selectedMap = new LinkedHashMap<>();
    /** The same map under the name MainActivity reads: screen-right id to drawer title. */
    public static LinkedHashMap<String, String> rightsPageMap = selectedMap;
    public static ArrayList<String> userRights = new ArrayList<>();
    public static String digitalPortSummary = "Digital Port Summary";
    /**
     * Key names; the sender and the receiver must use the same constant.
     */
    public static String fromKey = "from";
    public static String toKey = "to";
    public static String temperatureSummaryData = "tempratureSummaryData";
    public static String temperatureDetailData = "tempratureDetailData";
    public static String portIdKey = "portId";
    public static String objectIdKey = "objectId";
    public static String fromDateKey = "fromDate";
    public static String toDateKey = "toDate";
    public static String allFilter = "All";
    public static String railwayEmployeeSummaryData = "railwayEmployeeSummaryData";
}
