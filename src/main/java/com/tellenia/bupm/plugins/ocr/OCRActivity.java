/*
 * Screen that stands in for license recognition. Tapping the ocr view returns one fixed
 * business-license JSON text to the caller with RESULT_OK, then closes the screen. The caller
 * reads the "data" extra in its activity result. No image is captured or read.
 */
package com.tellenia.bupm.plugins.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.BaseActivity;

public class OCRActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);

        findViewById(R.id.ocr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回固定的营业执照识别结果
                Intent intent = new Intent();
                // The serial number value carries escaped quote marks, so after JSON parsing the
                // value itself contains quote characters.
                String xxx = "{\n" +
                        "    \"biz_license_address\": \"示例市示例区示例路1号1幢101室\",\n" +
                        "    \"biz_license_company_name\": \"示例化工科技有限公司\",\n" +
                        "    \"biz_license_operating_period\": \"2009年9月23日至不约定期限\",\n" +
                        "    \"biz_license_credit_code\": \"910000000000000000\",\n" +
                        "    \"biz_license_company_type\": \"有限责任公司旧内合资\",\n" +
                        "    \"biz_license_owner_name\": \"ss\",\n" +
                        "    \"biz_license_reg_capital\": \"人民币 500.0000 万元整\",\n" +
                        "    \"biz_license_scope\": \"化工科技领域内的技术开发、技术转让、技术咨询、技术服 务;化工原料及产品(除危险化学品、监控化学品、烟花爆竹\",\n" +
                        "    \"biz_license_serial_number\": \"\\\"00000000000000000000\\\"\",\n" +
                        "    \"biz_license_start_time\": \"2009 年 9 月 23 日\"\n" +
                        "}";
                // Passed as raw JSON text; the receiver must parse it itself.
                intent.putExtra("data",xxx);
                setResult(RESULT_OK,intent);
                // Closing right after setResult hands the result back to the activity that started
                // this one.
                finish();
            }
        });
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }
}
