/*
 * Holds one decoration quote: room type and size, cost amounts by category, section totals, fees,
 * taxes and overall figures, plus lists of package prices, fF_E prices and other items. Nothing
 * here is computed; each total is stored as given, float fields start at 0 and the lists start as
 * null.
 */
package com.lordato.jhome.api.entity.steward;

import com.lordato.jhome.api.model.steward.OthersInfo;
import com.lordato.jhome.api.model.steward.PackageFfPrticesModel;

import java.util.ArrayList;

/**
 * 装修报价的Subject
 */

public class DecorationOfferSubject  {

    private String roomType;
    private float roomSize;
    private String alternatives;
    /**
     * These three totals are kept apart from packagePrices, fF_EPrices and the cost fields, and
     * nothing checks that a total equals the sum of its items, so whoever changes a list must set
     * the matching total as well.
     */
    private float packagePricesTotal;
    private float fF_EPricesTotal;
    private float increasedCostsTotal;
    /**
     * Amounts are floats with a 24-bit mantissa, so they are not exact: above 16,777,216 not every
     * whole number fits, and 16,777,217 is stored as 16,777,216, while small decimal fractions are
     * only close approximations, so round before display or comparison.
     */
    private float home_frunishings;
    private float hydropower;
    private float civil_Reconstruction;
    private float other;
    private float upgrading_Resources;
    private float cupboard;
    private float hard_MountedPrice;
    private float softPrice;
    /**
     * directCost, managerial_Fee, otherFee, total, taxes and budgetsPrice are each stored on their
     * own; setting one does not update any other.
     */
    private float directCost;
    private float managerial_Fee;
    private float otherFee;
    /**
     * Text that goes with otherFee; null until set.
     */
    private String otherFeeNote;
    private float total;
    private float taxes;
    private float budgetsPrice;
    /**
     * packagePrices and fF_EPrices use the same item type, and each setter keeps the caller's list
     * object, so later changes to that list show up through the getter.
     */
    private ArrayList<PackageFfPrticesModel> packagePrices;
    private ArrayList<PackageFfPrticesModel> fF_EPrices;
    private ArrayList<OthersInfo> otherInfos;//其他

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public float getRoomSize() {
        return roomSize;
    }

    public void setRoomSize(float roomSize) {
        this.roomSize = roomSize;
    }

    /**
     * alternatives has a getter but no setter, so outside of code that writes fields directly,
     * such as reflection, it stays null.
     */
    public String getAlternatives() {
        return alternatives;
    }

    public ArrayList<PackageFfPrticesModel> getPackagePrices() {
        return packagePrices;
    }

    public void setPackagePrices(ArrayList<PackageFfPrticesModel> packagePrices) {
        this.packagePrices = packagePrices;
    }

    public ArrayList<PackageFfPrticesModel> getfF_EPrices() {
        return fF_EPrices;
    }

    public void setfF_EPrices(ArrayList<PackageFfPrticesModel> fF_EPrices) {
        this.fF_EPrices = fF_EPrices;
    }

    public ArrayList<OthersInfo> getOtherInfos() {
        return otherInfos;
    }

    public void setOtherInfos(ArrayList<OthersInfo> otherInfos) {
        this.otherInfos = otherInfos;
    }

    public float getPackagePricesTotal() {
        return packagePricesTotal;
    }

    public void setPackagePricesTotal(float packagePricesTotal) {
        this.packagePricesTotal = packagePricesTotal;
    }

    public float getfF_EPricesTotal() {
        return fF_EPricesTotal;
    }

    public void setfF_EPricesTotal(float fF_EPricesTotal) {
        this.fF_EPricesTotal = fF_EPricesTotal;
    }

    public float getIncreasedCostsTotal() {
        return increasedCostsTotal;
    }

    public void setIncreasedCostsTotal(float increasedCostsTotal) {
        this.increasedCostsTotal = increasedCostsTotal;
    }

    public float getHome_frunishings() {
        return home_frunishings;
    }

    public void setHome_frunishings(float home_frunishings) {
        this.home_frunishings = home_frunishings;
    }

    public float getHydropower() {
        return hydropower;
    }

    public void setHydropower(float hydropower) {
        this.hydropower = hydropower;
    }

    public float getCivil_Reconstruction() {
        return civil_Reconstruction;
    }

    public void setCivil_Reconstruction(float civil_Reconstruction) {
        this.civil_Reconstruction = civil_Reconstruction;
    }

    public float getOther() {
        return other;
    }

    public void setOther(float other) {
        this.other = other;
    }

    public float getUpgrading_Resources() {
        return upgrading_Resources;
    }

    public void setUpgrading_Resources(float upgrading_Resources) {
        this.upgrading_Resources = upgrading_Resources;
    }

    public float getCupboard() {
        return cupboard;
    }

    public void setCupboard(float cupboard) {
        this.cupboard = cupboard;
    }

    public float getHard_MountedPrice() {
        return hard_MountedPrice;
    }

    public void setHard_MountedPrice(float hard_MountedPrice) {
        this.hard_MountedPrice = hard_MountedPrice;
    }

    public float getSoftPrice() {
        return softPrice;
    }

    public void setSoftPrice(float softPrice) {
        this.softPrice = softPrice;
    }

    public float getDirectCost() {
        return directCost;
    }

    public void setDirectCost(float directCost) {
        this.directCost = directCost;
    }

    public float getManagerial_Fee() {
        return managerial_Fee;
    }

    public void setManagerial_Fee(float managerial_Fee) {
        this.managerial_Fee = managerial_Fee;
    }

    public float getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(float otherFee) {
        this.otherFee = otherFee;
    }

    public String getOtherFeeNote() {
        return otherFeeNote;
    }

    public void setOtherFeeNote(String otherFeeNote) {
        this.otherFeeNote = otherFeeNote;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getTaxes() {
        return taxes;
    }

    public void setTaxes(float taxes) {
        this.taxes = taxes;
    }

    public float getBudgetsPrice() {
        return budgetsPrice;
    }

    public void setBudgetsPrice(float budgetsPrice) {
        this.budgetsPrice = budgetsPrice;
    }


}
