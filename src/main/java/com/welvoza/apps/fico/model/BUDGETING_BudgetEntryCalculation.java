package com.welvoza.apps.fico.model;

import io.promind.adapter.facade.model.CockpitRestDefault;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.compress.utils.Lists;

/**
 * Holds the totals of one budget entry calculation, named by the field comments, plus the rows in
 * data. getBudgetEntries passes on only those rows.
 */
public class BUDGETING_BudgetEntryCalculation extends CockpitRestDefault {

    // Budgetbetrag
    private BigDecimal planTotal;
    // Abgerechnet-Haben Summe
    private BigDecimal isTotalCredit;
    // Abgerechnet-Soll Summe
    private BigDecimal isTotalDebit;
    // Offene Leistungserfassungen Summe
    private BigDecimal isTotalAdditionalCosts;
    // Noch zu vergeben
    private BigDecimal isTotalNotBudgeted;
    
    
    /**
     * This stays null until setData or addData is called, so getData returns null when nothing was
     * added.
     */
    private List<CockpitRestDefault> data;
    
    public BUDGETING_BudgetEntryCalculation() {
    }

    /**
     * @return the planTotal
     */
    public BigDecimal getPlanTotal() {
        return planTotal;
    }

    
    /**
     * @param planTotal the planTotal to set
     */
    public void setPlanTotal(BigDecimal planTotal) {
        this.planTotal = planTotal;
    }

    
    /**
     * @return the isTotalCredit
     */
    public BigDecimal getIsTotalCredit() {
        return isTotalCredit;
    }

    
    /**
     * @param isTotalCredit the isTotalCredit to set
     */
    public void setIsTotalCredit(BigDecimal isTotalCredit) {
        this.isTotalCredit = isTotalCredit;
    }

    
    /**
     * @return the isTotalDebit
     */
    public BigDecimal getIsTotalDebit() {
        return isTotalDebit;
    }

    
    /**
     * @param isTotalDebit the isTotalDebit to set
     */
    public void setIsTotalDebit(BigDecimal isTotalDebit) {
        this.isTotalDebit = isTotalDebit;
    }

    
    /**
     * @return the isTotalAdditionalCosts
     */
    public BigDecimal getIsTotalAdditionalCosts() {
        return isTotalAdditionalCosts;
    }

    
    /**
     * @param isTotalAdditionalCosts the isTotalAdditionalCosts to set
     */
    public void setIsTotalAdditionalCosts(BigDecimal isTotalAdditionalCosts) {
        this.isTotalAdditionalCosts = isTotalAdditionalCosts;
    }

    
    /**
     * @return the isTotalNotBudgeted
     */
    public BigDecimal getIsTotalNotBudgeted() {
        return isTotalNotBudgeted;
    }

    
    /**
     * @param isTotalNotBudgeted the isTotalNotBudgeted to set
     */
    public void setIsTotalNotBudgeted(BigDecimal isTotalNotBudgeted) {
        this.isTotalNotBudgeted = isTotalNotBudgeted;
    }

    /**
     * @return the data
     */
    public List<CockpitRestDefault> getData() {
        return data;
    }

    
    /**
     * @param data the data to set
     */
    public void setData(List<CockpitRestDefault> data) {
        this.data = data;
    }
    
    /**
     * The list is created on the first add. A list handed in through setData is appended to
     * directly, so it must be mutable.
     */
    public void addData(CockpitRestDefault data) {
        if(this.data == null) {
            this.data = Lists.newArrayList();
        }
        this.data.add(data);
    }
}
