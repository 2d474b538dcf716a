package com.youzan.check.LDNetDiagnoService;

/**
 * Progress and result of a network diagnosis. progress is a step count as text (the finished
 * diagnosis is step 31).
 */
public interface LDNetDiagnoListener {
    void OnNetDiagnoUpdated(String log, String progress);

    void OnNetDiagnoFinished(String log);
}
