package com.tellenia.bupm.activity;

import com.tellenia.bupm.plugins.ocr.OCRActivity;

/**
 * 证照文字识别页：BSLTools.openOCR 以 "type" 启动它并读回 "data"（识别结果 JSON）。
 * 识别由 plugins.ocr.OCRActivity 完成，这里沿用它。
 */
public class OCRCaptureActivity extends OCRActivity {
}
