package com.welvoza.apps.kpi.model;

/**
 * Plain holder of four ids with no validation; any of them may be null.
 */
public class KPICalculationRequest {

    private String bscId;
    private String goalId;
    private String metricAssignmentId;
    private String instanceId;

    /**
     * @return the bscId
     */
    public String getBscId() {
        return bscId;
    }

    /**
     * @param bscId
     *            the bscId to set
     */
    public void setBscId(String bscId) {
        this.bscId = bscId;
    }

    /**
     * @return the goalId
     */
    public String getGoalId() {
        return goalId;
    }

    /**
     * @param goalId
     *            the goalId to set
     */
    public void setGoalId(String goalId) {
        this.goalId = goalId;
    }

    /**
     * @return the metricAssignmentId
     */
    public String getMetricAssignmentId() {
        return metricAssignmentId;
    }

    /**
     * @param metricAssignmentId
     *            the metricAssignmentId to set
     */
    public void setMetricAssignmentId(String metricAssignmentId) {
        this.metricAssignmentId = metricAssignmentId;
    }

    /**
     * @return the instanceId
     */
    public String getInstanceId() {
        return instanceId;
    }

    /**
     * @param instanceId
     *            the instanceId to set
     */
    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

}
