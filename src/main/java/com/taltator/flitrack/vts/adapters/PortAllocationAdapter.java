/*
 * Shows one row per PortSpecification, with a checkbox and a spinner of port choices. Edits are
 * recorded as pending PortEntry objects keyed by property name. Choosing a port stores mode "U"
 * for a spec already selected, or "I" otherwise. Choosing "--Select--" on a selected spec stores
 * "D", and a port already held by another property's entry is refused. buildPortDataJson
 * serialises the pending entries, countChangedPorts counts the non-"D" ones, and
 * setPortSpecifications clears them before loading a new list.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.IdLabel;
import com.taltator.flitrack.vts.model.PortSpecification;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortAllocationAdapter extends RecyclerView.Adapter {
    /**
     * When true, bindPort preselects the spinner item whose label equals the spec's selected port
     * name.
     */
    private boolean showSelected;
    private Context context;
    private ArrayList<PortSpecification> ports;

    // Pending port changes, keyed by property name.
    private Hashtable<String,PortEntry> portEntries=new Hashtable<>();


    public PortAllocationAdapter(Context context, boolean showSelected) {
        this.showSelected=showSelected;
        this.context = context;
        this.ports = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return ports.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPortHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPort((PortHolder) holder,position);
    }

    /**
     * The spinner starts disabled and is enabled below only for a selected spec, or later when the
     * box is checked.
     */
    public void bindPort(PortHolder holder, final int position){

        holder.spPort.setEnabled(false);



        // Removed before setChecked runs below, so rebinding a row does not trigger the uncheck
        // logic.
        holder.chProperty.setOnCheckedChangeListener(null);

        final PortSpecification port=ports.get(position);


        holder.chProperty.setText(port.getPropertyName());
        final SpinnerItemAdapter spinnerAdapter=new SpinnerItemAdapter(context);
        final ArrayList<IdLabel> portAllocations=port.getPorts();

        spinnerAdapter.setItems(portAllocations);
        holder.spPort.setAdapter(spinnerAdapter);


        // Lets a tap on the container open the spinner dropdown.
        holder.spinnnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.spPort.performClick();
            }
        });

        if(showSelected) {
            Log.e("SELECTEDPORT_NAME",port.getSelectedPortName());
            // Picks the first label that matches. With no match, the spinner keeps its default
            // selection.
            for (int i = 0; i < portAllocations.size(); i++) {
                IdLabel idLabel = portAllocations.get(i);
                if (port.getSelectedPortName().equals(idLabel.getLabel())) {
                    holder.spPort.setSelection(i);
                    break;
                }
            }
        }

        holder.spPort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                IdLabel portAllocation=spinnerAdapter.getSpinnerItem(holder.spPort.getSelectedItemPosition());
                String label = portAllocation.getLabel();
                // A snapshot of the keys, so the loop below can index them. Its size equals
                // portEntries.size().
                ArrayList<String> keys=new ArrayList<>(portEntries.keySet());

                // Example: property A already holds "Port 2" and B picks it. B's spinner resets to
                // index 0, a toast is shown, and no entry is stored for B. B's own earlier entry
                // is skipped, so re-picking its current port is allowed.
                if(!label.equals("--Select--")){
                    // On a duplicate held by another property the spinner resets to 0 and no
                    // entry is stored.
                    for (int i = 0; i < portEntries.size(); i++) {
                        if (keys.get(i).equals(port.getPropertyName())) continue;
                        PortEntry pe = portEntries.get(keys.get(i));
                        IdLabel pa = pe.getPortAllocation();
                        String alloc = pa.getLabel();
                        if(alloc.equals(label)){
                            holder.spPort.setSelection(0);
                            AppUtils.showToast(context,"This port already selected");
                            return;
                        }
                    }

                    PortEntry pe = new PortEntry(port, portAllocation);
                    String mode=port.isSelected()?"U":"I";
                    pe.setMode(mode);

                    // put replaces any earlier entry for the property, so each property has at
                    // most one pending entry.
                    portEntries.put(port.getPropertyName(), pe);
                }else {

                    // The placeholder on an already selected spec becomes a deletion. On a new
                    // spec it just drops any pending insert.
                    if(port.isSelected()){
                        PortEntry pf = new PortEntry(port, portAllocation);
                        pf.setMode("D");
                        portEntries.put(port.getPropertyName(), pf);
                    }else {
                        portEntries.remove(port.getPropertyName());

                    }

                }    
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });


        // setOnClickListener above makes the container clickable, so this clickable state must be
        // set after it to take effect.
        if(port.isSelected()){
            holder.chProperty.setChecked(true);
            holder.spPort.setEnabled(true);
            holder.spinnnerLayout.setClickable(true);
        }else {
            holder.chProperty.setChecked(false);
            holder.spinnnerLayout.setClickable(false);
        }


        // Checking enables the spinner. Unchecking disables it and resets it to the placeholder at
        // index 0.
        holder.chProperty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(b){
                    holder.spPort.setEnabled(true);
                    holder.chProperty.setChecked(true);
                }else {
                    holder.chProperty.setChecked(false);
                    holder.spPort.setEnabled(false);

                    IdLabel portAllocation=spinnerAdapter.
                            getSpinnerItem(holder.spPort.getSelectedItemPosition());
                    String label = portAllocation.getLabel();

                    if(portEntries.containsKey(label)){

                        if(port.isSelected()){
                            IdLabel selectAlloc = spinnerAdapter.getSpinnerItem(holder.spPort.getSelectedItemPosition());
                            PortEntry pe = new PortEntry(port, selectAlloc);
                            pe.setMode("D");
                            portEntries.put(port.getPropertyName(), pe);
                        }else {
                            portEntries.remove(port.getPropertyName());
                        }
                    }

                    holder.spPort.setSelection(0);


                }

            }
        });
    }

    /**
     * Pending entries are cleared first, so edits never carry over to a new list. The caller's
     * list is adopted by reference.
     */
    public void setPortSpecifications(ArrayList<PortSpecification> ports) {
        portEntries.clear();
        this.ports = ports;
        notifyDataSetChanged();
    }

    public PortHolder createPortHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_port_allocation, parent, false);
        return new PortHolder(view);
    }
    /**
     * One JSON object per pending entry. The order follows Hashtable iteration and is not fixed.
     * If a put throws, the stack trace is printed and "{}" is returned, because "port_data" is
     * added only after the loop.
     */
    public String buildPortDataJson(){
        JSONArray portDataArr=new JSONArray();
        ArrayList<PortEntry> pes = new ArrayList<>(portEntries.values());
        JSONObject jsonObject=new JSONObject();

        try {

            for (int h = 0; h < pes.size(); h++) {
                JSONObject obj=new JSONObject();
                PortEntry portEntry=pes.get(h);
                PortSpecification portSpecification=portEntry.getPort();
                IdLabel portAlloc=portEntry.getPortAllocation();

                obj.put("MODELPORTSPECIFICATIONID",portSpecification.getModelPortSpecificationId());
                obj.put("PROPERTYCATEGORY",portSpecification.getPropertyCategory());
                obj.put("PROPERTYNAME",portSpecification.getPropertyName());
                obj.put("DEVICEPORTSPECIFICATIONID",portSpecification.getDevicePortSpecificationId());
                obj.put("MODE",portEntry.getMode());
                obj.put("PORTALLOCATIONID",portAlloc.getId());
                obj.put("PORTNAME",portAlloc.getLabel());
                portDataArr.put(obj);
            }


            jsonObject.put("port_data", portDataArr);
        }catch (JSONException exp){
            exp.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Deletions are skipped. Example: entries with modes I, U and D give 2.
     */
    public int countChangedPorts(){
        ArrayList<PortEntry> pes = new ArrayList<>(portEntries.values());
        int count=0;
        for (int h = 0; h < pes.size(); h++) {
            PortEntry portEntry=pes.get(h);
            String m =portEntry.getMode();
            if(m.equals("D"))
                continue;
            count++;
        }
        return count;
    }

    /**
     * Clears the list currently held, which may be the caller's own list. Pending entries are
     * kept.
     */
    public void clearPorts(){
        this.ports.clear();
        notifyDataSetChanged();

    }

    /**
     * A spec paired with the chosen spinner item and a mode of "I", "U" or "D".
     */
    private class PortEntry{
        private PortSpecification port;
        private IdLabel portAllocation;

        PortEntry(PortSpecification port, IdLabel portAllocation) {
            this.port = port;
            this.portAllocation = portAllocation;
        }



        /**
         * Null until setMode. Every entry is given a mode before it goes into portEntries, so
         * countChangedPorts can call equals on it.
         */
        private  String mode;

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        PortSpecification getPort() {
            return port;
        }

        IdLabel getPortAllocation() {
            return portAllocation;
        }


    }

    /**
     * Views of one port row, filled by ButterKnife when the holder is created.
     */
    class PortHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ch_property_name)
        AppCompatCheckBox chProperty;
        @BindView(R.id.sp_port)
        AppCompatSpinner spPort;

        @BindView(R.id.spinnner_layout)
        RelativeLayout spinnnerLayout;
        PortHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
