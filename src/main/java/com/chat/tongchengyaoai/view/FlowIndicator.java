/*
 * Contract for a ViewFlow indicator: it is given its flow, switch events and scroll offsets.
 */
package com.chat.tongchengyaoai.view;

/**
 * 
 * ViewFlow Indicator
 *
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    public void setViewFlow(ViewFlow view);

    public void onScrolled(int h, int v, int oldh, int oldv);

}
