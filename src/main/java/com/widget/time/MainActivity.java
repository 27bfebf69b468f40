/*
 * Shows a date field prefilled with today and a button that opens a date picker dialog. The picker
 * starts at the field's date when the text validates and parses as yyyy-MM-dd, and at the current
 * date otherwise. Confirming writes the picker's date back into the field, and cancelling leaves
 * the field unchanged.
 */
package com.widget.time;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obtezo.appstore.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import datepicker.DateValidator;
import datepicker.PickerFactory;
import datepicker.DatePickerView;

public class MainActivity extends Activity {
    EditText dateInput;
    /**
     * Parses the field text on each dialog open, using the same pattern that is passed to
     * DateValidator.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    DatePickerView datePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.array.app_permissions);
        dateInput = findViewById(com.bun.miitmdid.R.bool.abc_action_bar_embed_tabs);
        //默认显示今天的日期
        Calendar ca = Calendar.getInstance();
        // Calendar months are zero-based, so 1 is added; no field is zero-padded, so month index 2
        // with day 5 gives "-3-5".
        dateInput.setText(ca.get(Calendar.YEAR) + "-" + ((ca.get(Calendar.MONTH)) + 1) + "-" + ca.get(Calendar.DAY_OF_MONTH));

        Button openDatePickerDialog = findViewById(com.bun.miitmdid.R.bool.abc_config_actionMenuItemAllCaps);
        openDatePickerDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LayoutInflater from = LayoutInflater.from(MainActivity.this);
                View dialog = from.inflate(R.array.app_permissions_explain, null);
                //获取dialog布局里的控件
                PickerFactory pickerFactory = new PickerFactory(MainActivity.this);
                // A new picker is created on each click and kept in a field, so the positive
                // button reads the picker of the dialog it belongs to.
                datePicker = new DatePickerView(dialog);
                datePicker.dividerColor = pickerFactory.getDividerColor();

                //获取日期编辑框日期，并格式化
                String dateStr = dateInput.getText().toString();
                // Stays at the current time when the text fails validation or parsing.
                Calendar cal = Calendar.getInstance();
                if (DateValidator.isValidDate(dateStr, "yyyy-MM-dd")) {
                    try {
                        cal.setTime(dateFormat.parse(dateStr));
                    } catch (ParseException e) {
                        // On a parse failure the calendar keeps the current date.
                        e.printStackTrace();
                    }
                }
                int year = cal.get(Calendar.YEAR);
                // The month is passed to setDate still zero-based.
                int month_num = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                //设置时间选择控件的默认时间
                datePicker.setDate(year, month_num, day);

                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("选择时间")//设置弹窗标题
                        .setView(dialog)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //设置日期编辑框日期，datePicker.getDate()将获取到时间转换成自己需要的格式字符串
                                dateInput.setText(datePicker.getDate());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // Cancel does nothing beyond the dialog's default dismissal, so the
                            // field keeps its text.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });
    }
}
