/*
 * Shows a list of codes joined into one line in a dialog with a single OK button. onCreate formats
 * the list given to the constructor with getYydbCode. When OK is pressed, the optional listener's
 * confirm runs and the dialog then dismisses.
 */
package cn.valnovex.strive.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valnovex.strive.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AlertYydbCodeOne extends AlertDialog implements View.OnClickListener {
    
    private TextView contentText;
    private Button confirmBtn;
    private TextView mAlerTitle;
    private AlertYydbCodeOneListenerOne mDialogListener;
    private List<String> yydbCode;
    
    public AlertYydbCodeOne(Context context, List<String> code) {
        super(context);
        
        yydbCode = code;
        setCanceledOnTouchOutside(false);
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.item_alert_yydb_code, null);
        setContentView(view);
        
        mAlerTitle = (TextView) view.findViewById(R.id.tv_alert_title);
        contentText = (TextView) view.findViewById(R.id.tv_desc);
        confirmBtn = (Button) view.findViewById(R.id.btn_ok);
        
        contentText.setText(getYydbCode(yydbCode));
        
        confirmBtn.setOnClickListener(this);
    }

    public void setAlertYydbCodeOneListenerOne(AlertYydbCodeOneListenerOne mDialogListener) {
        this.mDialogListener = mDialogListener;
    }

    public interface AlertYydbCodeOneListenerOne {
        public void confirm();
    }
    
    /**
     * Parses the list's toString form as a JSON array, joins its items with " | ", then cuts the
     * trailing separator. For example, codes 1001 and 1002 give "[1001, 1002]", then "1001 | 1002
     * | ", then "1001 | 1002". A null or empty list yields a fixed prompt instead. If parsing
     * throws, the trace is printed and an empty string is returned.
     */
    public String getYydbCode(List<String> yydbCode) {
        String jsonCode = "";
        
        String SEP = " | ";
        
        if (yydbCode != null && yydbCode.size() > 0) {
            JSONArray jsonArray;
            
            try {
                jsonArray = new JSONArray(yydbCode.toString());
                
                for(int i = 0; i < yydbCode.size(); i++) {
                    jsonCode += jsonArray.optString(i) + SEP;
                }
                
                jsonCode = jsonCode.substring(0, jsonCode.length() - SEP.length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        } else {
            jsonCode = "还没有夺宝号呢,马上夺宝吧";
        }
        
        return jsonCode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (null != mDialogListener) {
                    mDialogListener.confirm();
                }
                break;
        }
        // Runs for every click, after the listener call, so the dialog always closes.
        dismiss();
    }

    public void setTitle(String title) {
        // The title view exists only after onCreate, so earlier calls are ignored.
        if(null != mAlerTitle){
            mAlerTitle.setText(title);
        }
    }
    
}
