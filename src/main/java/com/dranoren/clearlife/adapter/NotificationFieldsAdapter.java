/*
 * Lists notification fields, each row showing a name, a description and an input control built for
 * the field's type. Each control writes user edits straight back into its NotificationField
 * through setActualValue. As a result getFields returns the same objects carrying the entered
 * values. refresh swaps in a new array and redraws every row.
 */
package com.dranoren.clearlife.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearlife.R;
import com.dranoren.dlt.NotificationField;
import com.dranoren.dlt.NotificationFieldType;

public class NotificationFieldsAdapter extends RecyclerView.Adapter<NotificationFieldsAdapter.ViewHolder> {
    /**
     * Not final because refresh replaces the whole array.
     */
    private NotificationField[] fields;
    private final Context context;

    public NotificationFieldsAdapter(Context context, NotificationField[] fields) {
        this.fields = fields;
        this.context = context;
    }

    public void refresh(NotificationField[] fields) {
        this.fields = fields;
        notifyDataSetChanged();
    }

    /**
     * Returns the held array, whose elements have been updated in place by the row controls.
     */
    public NotificationField[] getFields() {
        return this.fields;
    }

    @NonNull
    @Override
    public NotificationFieldsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_layout_row, parent, false);
        return new NotificationFieldsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationFieldsAdapter.ViewHolder holder, int position) {
        if(fields != null && fields.length > position) {
            final NotificationField field = fields[position];
            holder.lblFieldName.setText(field.getName());
            holder.lblFieldDesc.setText(field.getDesc());
            // The field must be set before createDynamicView, which reads its type and value.
            holder.field = field;
            holder.createDynamicView();
        }
    }

    @Override
    public int getItemCount() {
        return fields.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView lblFieldName;
        private final TextView lblFieldDesc;
        private final LinearLayout layout;
        private NotificationField field;
        /**
         * The control currently added to layout; it is removed and replaced on each bind.
         */
        private View dynamic;

        private EditText getDynamicAsEditable() {
            return (EditText) dynamic;
        }

        private SwitchCompat getDynamicAsSwitch() {
            return (SwitchCompat) dynamic;
        }

        public void createDynamicView() {
            // A recycled holder still carries the control of its previous field
            if(dynamic != null) {
                this.layout.removeView(dynamic);
            }

            // The control is created fresh on each bind, so its state starts from the field's
            // entered value, or its default value, not from a previous row.
            switch(field.getType()) {
                case BOOL:
                    SwitchCompat switchCompat = new SwitchCompat(context);
                    // Only the exact string "true" shows as checked, so a value such as "TRUE"
                    // starts unchecked; the listener writes back only "true" or "false".
                    switchCompat.setChecked(field.getActualValue().equals("true"));
                    switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> field.setActualValue(isChecked ? "true" : "false"));
                    this.dynamic = switchCompat;
                    break;
                case FLOAT:
                case INTEGER:
                    EditText editInteger = new EditText(context);
                    // FLOAT adds the decimal-point flag while INTEGER allows digits only; neither
                    // sets the signed flag, so the keyboard offers no minus sign.
                    editInteger.setInputType(field.getType() == NotificationFieldType.FLOAT
                            ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                            : InputType.TYPE_CLASS_NUMBER);
                    editInteger.setText(field.getActualValue());
                    this.dynamic = editInteger;
                    break;
                case STRING:
                    EditText editString = new EditText(context);
                    editString.setText(field.getActualValue());
                    this.dynamic = editString;
                    break;
            }

            // Every non-BOOL case above created an EditText, which makes the cast in
            // getDynamicAsEditable valid.
            if(field.getType() != NotificationFieldType.BOOL) {
                // The watcher is attached after setText, so loading the initial value does not
                // trigger a write back.
                getDynamicAsEditable().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Remember new value
                        field.setActualValue(s.toString());
                    }
                });
            }

            // The layout holds only this control, since any previous one was removed at the start.
            this.layout.addView(dynamic);
        }

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.lblFieldName = itemView.findViewById(R.id.lblFieldName);
            this.lblFieldDesc = itemView.findViewById(R.id.lblFieldDesc);
            this.layout = itemView.findViewById(R.id.layoutDynamicControls);
        }
    }
}
