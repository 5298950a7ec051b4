/*
 * Holds the data of the start-up reply, reached through ClientInitResponseBean.getServerInit. The
 * eight dictionary lists correspond by name to the eight keys in LoginDataUtil's DICTS, and
 * LoginDataUtil has save methods for dicsn and both URLs. Boxed flags stay null when absent, while
 * plain ints read as 0.
 */
package com.fenrobex.user.twy.module.login.bean;

import com.fenrobex.user.twy.common.bean.DistrictBean;
import com.fenrobex.user.twy.common.bean.GlucometerBean;
import com.fenrobex.user.twy.common.bean.HospitalBean;
import com.fenrobex.user.twy.common.bean.IllnessBean;
import com.fenrobex.user.twy.common.bean.LevelBean;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.bean.TroubleitemBean;
import com.fenrobex.user.twy.module.diet.bean.FoodNutritionBean;

import java.io.Serializable;
import java.util.List;

/**
 * Start-up reply (10101). dictag 1 means the dictionaries below changed (version dicsn); banners and
 * patient come every time; updateTag 1 announces update.
 */
public class ServerInitBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a reply without it gives null. Compare it with 1 in a way that checks for null,
	 * because unboxing null throws.
	 */
	private Integer dictag;
	/**
	 * A plain int, so it reads as 0 when absent.
	 */
	private int dicsn;
	/**
	 * Plain strings with no check; LoginDataUtil has a separate save method for this URL and the
	 * next one.
	 */
	private String zfbBackUrl;
	private String recommendPatientUrl;
	/**
	 * Each dictionary list is null, not empty, when the reply omits it. LoginDataUtil.saveList
	 * writes a null list as an empty one.
	 */
	private List<GlucometerBean> glucometers;
	private List<IllnessBean> illnesss;
	private List<TroubleitemBean> troubleitems;
	private List<DistrictBean> districts;
	/**
	 * Typed as Object, unlike the other dictionaries, so its entries keep whatever form the parser
	 * gives an untyped element.
	 */
	private List<Object> medicals;
	private List<HospitalBean> hospitals;
	private List<LevelBean> levels;
	private List<FoodNutritionBean> foods;
	/**
	 * Holds banners of every type in one list, told apart only by BannerBean.type.
	 */
	private List<BannerBean> banners;
	/**
	 * The same PatientBean type that LoginResponseBean carries.
	 */
	private PatientBean patient;
	/**
	 * A plain int that reads as 0 when absent.
	 */
	private int quickask_window_time;
	/**
	 * Boxed like dictag, so null and 0 both differ from the 1 that announces an update.
	 */
	private Integer updateTag;
	/**
	 * Read together with updateTag; it stays null when the reply carries no update.
	 */
	private ClientUpdateBean update;

	public ServerInitBean() {
	}

	public Integer getDictag() {
		return dictag;
	}

	public void setDictag(Integer dictag) {
		this.dictag = dictag;
	}

	public int getDicsn() {
		return dicsn;
	}

	public void setDicsn(int dicsn) {
		this.dicsn = dicsn;
	}

	public String getZfbBackUrl() {
		return zfbBackUrl;
	}

	public void setZfbBackUrl(String zfbBackUrl) {
		this.zfbBackUrl = zfbBackUrl;
	}

	public String getRecommendPatientUrl() {
		return recommendPatientUrl;
	}

	public void setRecommendPatientUrl(String recommendPatientUrl) {
		this.recommendPatientUrl = recommendPatientUrl;
	}

	public List<GlucometerBean> getGlucometers() {
		return glucometers;
	}

	public void setGlucometers(List<GlucometerBean> glucometers) {
		this.glucometers = glucometers;
	}

	public List<IllnessBean> getIllnesss() {
		return illnesss;
	}

	public void setIllnesss(List<IllnessBean> illnesss) {
		this.illnesss = illnesss;
	}

	public List<TroubleitemBean> getTroubleitems() {
		return troubleitems;
	}

	public void setTroubleitems(List<TroubleitemBean> troubleitems) {
		this.troubleitems = troubleitems;
	}

	public List<DistrictBean> getDistricts() {
		return districts;
	}

	public void setDistricts(List<DistrictBean> districts) {
		this.districts = districts;
	}

	public List<Object> getMedicals() {
		return medicals;
	}

	public void setMedicals(List<Object> medicals) {
		this.medicals = medicals;
	}

	public List<HospitalBean> getHospitals() {
		return hospitals;
	}

	public void setHospitals(List<HospitalBean> hospitals) {
		this.hospitals = hospitals;
	}

	public List<LevelBean> getLevels() {
		return levels;
	}

	public void setLevels(List<LevelBean> levels) {
		this.levels = levels;
	}

	public List<FoodNutritionBean> getFoods() {
		return foods;
	}

	public void setFoods(List<FoodNutritionBean> foods) {
		this.foods = foods;
	}

	public List<BannerBean> getBanners() {
		return banners;
	}

	public void setBanners(List<BannerBean> banners) {
		this.banners = banners;
	}

	public PatientBean getPatient() {
		return patient;
	}

	public void setPatient(PatientBean patient) {
		this.patient = patient;
	}

	public int getQuickask_window_time() {
		return quickask_window_time;
	}

	public void setQuickask_window_time(int quickask_window_time) {
		this.quickask_window_time = quickask_window_time;
	}

	public Integer getUpdateTag() {
		return updateTag;
	}

	public void setUpdateTag(Integer updateTag) {
		this.updateTag = updateTag;
	}

	public ClientUpdateBean getUpdate() {
		return update;
	}

	public void setUpdate(ClientUpdateBean update) {
		this.update = update;
	}
}
