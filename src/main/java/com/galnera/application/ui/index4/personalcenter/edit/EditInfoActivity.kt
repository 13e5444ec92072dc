/*
 * Loads the user's profile and the option lists through EditInfoViewModel, shows them in rows and
 * a photo grid, and posts edits back with EasyHttp. Wheel, date, address and photo dialogs and the
 * child activities write each choice into a row's text or into one of the *_id fields, and saving
 * reads both back into a single EditInfoApi. The grid mixes remote URLs (type 2) with newly picked
 * local files (type 1). On save, local files go through fileUpload, and its allFileUploadSuccess
 * callback finishes the save, while avatar picks use the same upload path with type 1. initAll
 * must run before setListener and processLogic, because it creates the grid adapter both of them
 * use.
 */
package com.galnera.application.ui.index4.personalcenter.edit

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.R
import com.draggable.library.extension.ImageViewerHelper
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.http.EasyHttp
import com.galnera.application.ui.index4.personalcenter.dialog.DialogSelectPhoto
import com.galnera.application.ui.index4.personalcenter.edit.address.DialogAddressSelect
import com.galnera.application.ui.index4.personalcenter.edit.api.EditInfoApi
import com.galnera.application.ui.index4.personalcenter.edit.api.OptionsApi
import com.galnera.application.ui.index4.personalcenter.edit.biaoqian.EditTagAdapter
import com.galnera.application.ui.index4.personalcenter.edit.biaoqian.EditTagApi
import com.galnera.application.ui.index4.personalcenter.edit.hobby.EditHobbyActivity
import com.galnera.application.ui.index4.personalcenter.edit.sign.EditSignActivity
import com.galnera.application.ui.index4.personalcenter.edit.username.EditUserNameActivity
import com.galnera.application.ui.index4.personalcenter.edit.voice.VoiceActivity
import com.galnera.application.utils.cos.BaseCosActivity2
import com.galnera.mylibrary.utils.ImageLoader
import com.galnera.mylibrary.utils.MyUtils
import com.galnera.mylibrary.widget.pictureselector.FullyGridLayoutManager
import com.galnera.mylibrary.widget.pictureselector.GlideEngine
import com.galnera.mylibrary.widget.pictureselector.GridImageAdapter2
import com.galnera.mylibrary.widget.pictureselector.ImageFileCompressEngine
import com.galnera.mylibrary.widget.pictureselector.ImageFileCropEngine
import com.galnera.mylibrary.widget.pictureselector.MeSandboxFileEngine
import com.galnera.mylibrary.widget.pictureselector.MyLocalMedia
import com.galnera.mylibrary.widget.pictureselector.MyPictureSelectorStyle
import com.kongzue.dialogx.customwheelpicker.CustomWheelPickerDialog
import com.kongzue.dialogx.datepicker.DatePickerDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DensityUtil
import com.luck.picture.lib.utils.MediaUtils
import com.luck.picture.lib.utils.PictureFileUtils
import java.util.Calendar
import org.jetbrains.anko.startActivityForResult

class EditInfoActivity : BaseCosActivity2(){
    /**
     * Supplies two LiveData sources: options, which fills the wheel lists and the tag dialog,
     * and userBean, which fills every row and the photo grid.
     */
    private val viewModel: EditInfoViewModel by viewModels()
    private var tv_right: TextView? = null
    /**
     * Read from the "id" intent extra in initAll; it stays empty when the extra is absent.
     */
    private var user_id: String = ""

    /**
     * Option labels shown in the wheel pickers. The enum-backed lists are filled from options
     * and the numeric ones from fixed ranges in processLogic.
     */
    private val list_xing_zuo = mutableListOf<String>()
    private val list_height = mutableListOf<String>()
    private val list_weight = mutableListOf<String>()
    private val list_xiong_xing = mutableListOf<String>()
    private val list_yao_wei = mutableListOf<String>()
    private val list_xing_ge = mutableListOf<String>()
    private val list_shen_cai = mutableListOf<String>()
    private val list_qing_gan = mutableListOf<String>()
    private val list_xue_li = mutableListOf<String>()
    private val list_zhi_ye = mutableListOf<String>()
    private val list_nian_xin = mutableListOf<String>()
    private val list_ju_zhu = mutableListOf<String>()
    private val list_gou_fang = mutableListOf<String>()
    private val list_gou_che = mutableListOf<String>()

    /**
     * The avatar URL. Profile loading seeds it, and a successful avatar upload replaces it with
     * the first uploaded URL before editAvatar posts it.
     */
    var avatar = ""
    /**
     * The photo URLs as one string. It is split by loadOldImages and rebuilt from the grid on
     * every save.
     */
    private var photo_images = ""

    /**
     * Grid adapter whose items are either type 1 (a LocalMedia not yet uploaded) or type 2 (an
     * imageUrl already on the server). Because initPictureSelect creates it, the !! uses elsewhere
     * throw if initAll has not run.
     */
    var mAdapter: GridImageAdapter2? = null

    /**
     * Option ids sent on save. Each is seeded from the loaded profile, and an empty string means
     * unset, so it goes out as null.
     */
    var education_id = ""
    var job_id = ""
    var marital_id = ""
    var wages_id = ""
    var hometown_cityid = ""
    var character_id = ""
    var constellation_id = ""
    var stature_id = ""
    var chest_id = ""
    var live_id = ""
    var car_id = ""
    var is_house = ""
    var is_appointment = ""
    var is_cohabit = ""

    override fun initAll() {
        // Colour 0 is fully transparent, and light mode switches the status bar to dark icons so
        // they show on a light background.
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)

        // The top-bar ids come from the com.chatapp.yinyuan resource class, while the profile rows
        // use com.galnera.application.R.
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text = "编辑个人资料"
        tv_right = findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_right)
        tv_right?.text = "保存"
        tv_right?.visibility = View.VISIBLE

        user_id = intent?.getStringExtra("id") ?: ""

        // Must run here so that mAdapter exists before setListener attaches the grid click
        // listener and before the profile observer loads images into it.
        initPictureSelect()

    }

    override fun setListener() {
        findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        // Saving splits the grid by item type. Remote items contribute their URLs as they are;
        // local items must be uploaded first.
        tv_right?.setOnClickListener {
            val urls = ArrayList<String>()
            val localMedias = ArrayList<LocalMedia>()
            mAdapter!!.data.filter { it.type == 2 }.forEach { urls.add(it.imageUrl) }
            mAdapter!!.data.filter { it.type == 1 }.forEach { localMedias.add(it.localMedia) }
            // With local photos present, the save is put off until the upload finishes and
            // allFileUploadSuccess(2, ...) sends the request, so nothing is posted from here.
            if (localMedias.size>0){
                fileUpload(2,localMedias)
            }else{
                // Only remote photos remain here, so the grid's URLs alone become photo_images.
                // For each field, ifEmpty { null } turns a blank row text or an empty id into null
                // instead of an empty string.
                photo_images = MyUtils.listToString(urls)
                editInfo(
                    EditInfoApi()
                        .setPhoto_images(photo_images)
                        .setBirthday(findViewById<TextView>(R.id.tv_birthday).text.toString().ifEmpty { null })
                        .setConstellation_id(constellation_id.ifEmpty { null })
                        .setHeight(findViewById<TextView>(R.id.tv_height).text.toString().ifEmpty { null })
                        .setWeight(findViewById<TextView>(R.id.tv_weight).text.toString().ifEmpty { null })
                        .setChest_id(chest_id.ifEmpty { null })
                        .setWaist(findViewById<TextView>(R.id.tv_yao_wei).text.toString().ifEmpty { null })
                        .setMarital_id(marital_id.ifEmpty { null })
                        .setIs_appointment(is_appointment.ifEmpty { null })
                        .setIs_cohabit(is_cohabit.ifEmpty { null })
                        .setEducation_id(education_id.ifEmpty { null })
                        .setJob_id(job_id.ifEmpty { null })
                        .setWages_id(wages_id.ifEmpty { null })
                        .setHometown_cityid(hometown_cityid.ifEmpty { null })
                        .setLive_id(live_id.ifEmpty { null })
                        .setIs_house(is_house.ifEmpty { null })
                        .setCar_id(car_id.ifEmpty { null })
                        .setCharacter_id(character_id.ifEmpty { null })
                        .setStature_id(stature_id.ifEmpty { null })
                )
            }
        }

        //点击头像
        findViewById<LinearLayout>(R.id.ll_avatar).setOnClickListener {
            // The "type" value of 1 selects the dialog's photo mode. The result listener takes the
            // pick from there into the avatar upload path.
            val bundlePhoto = Bundle().also { it ->
                it.putSerializable("type", 1)
            }
            DialogSelectPhoto.newInstance(bundlePhoto)
                ?.setRequestResultListener(
                    SelectPhotoRequestListener(
                        this
                    )
                )
                ?.show(supportFragmentManager, "DialogSelectPhoto")

        }

        //点击昵称
        findViewById<LinearLayout>(R.id.ll_nickname).setOnClickListener {
            // Request code 1100 passes the current nickname under "data", and onActivityResult
            // writes back the "content" it returns.
            startActivityForResult<EditUserNameActivity>(
                1100,
                "data" to findViewById<TextView>(R.id.tv_nickname).text.toString()
            )
        }

        //点击年龄
        findViewById<LinearLayout>(R.id.ll_age).setOnClickListener {
            // The latest selectable birthday is today's day and month 18 years back. For example,
            // on a day in March the maximum becomes that March day in the year that is the current
            // year minus 18.
            val calendar = Calendar.getInstance()
            val maxYear = calendar.get(Calendar.YEAR) - 18
            val month = calendar.get(Calendar.MONTH) + 1 //+1：Calendar 月份从0开始，转换为从1开始
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            DatePickerDialog.build()
                .setTitle("")
                .setMinTime(1949, 1, 1)
                .setMaxTime(maxYear, month, day)
                .setDefaultSelect(1995, 1, 1)
                .show(BirthdayDateSelectedListener(this@EditInfoActivity))
        }

        //点击星座
        findViewById<LinearLayout>(R.id.ll_xing_zuo).setOnClickListener {
            // The wheel reads list_xing_zuo at click time, so it is empty until options has
            // emitted.
            CustomWheelPickerDialog.build()
                .setTitle("星座")
                .addWheel(list_xing_zuo.toTypedArray())
                .show(XingZuoSelectedListener(this@EditInfoActivity))
        }

        //个人签名 、
        findViewById<LinearLayout>(R.id.ll_sign).setOnClickListener {
            // Request code 1101 edits the signature. It works like the nickname flow, with the
            // current text sent as "data".
            startActivityForResult<EditSignActivity>(
                1101,
                "data" to findViewById<TextView>(R.id.tv_sign).text.toString()
            )
        }

        //语音签名 、
        findViewById<LinearLayout>(R.id.ll_voice_sign).setOnClickListener {
            // Request code 100. A non-empty "content" result only changes the row label to the
            // recorded state; the audio itself is not handled here.
            startActivityForResult<VoiceActivity>(100)
        }

        //点击城市
        findViewById<LinearLayout>(R.id.ll_city).setOnClickListener {
            // A "type" of 2 opens the address dialog in the mode used for the hometown city, and
            // the listener receives the selected address.
            val bundleCities = Bundle().also { it ->
                it.putSerializable("type", 2)
            }
            DialogAddressSelect.newInstance(bundleCities)?.setOnAddressSelectedListener(
                AddressSelectedListener(this)
            )
                ?.show(supportFragmentManager, "DialogAddressSelect2")
        }

        //点击工作
        findViewById<LinearLayout>(R.id.ll_zhiye).setOnClickListener {
            CustomWheelPickerDialog.build()
                .setTitle("职业")
                .addWheel(list_zhi_ye.toTypedArray())
                .show(ZhiYeSelectedListener(this))
        }

        //点击学历
        findViewById<LinearLayout>(R.id.ll_xueli).setOnClickListener {
            CustomWheelPickerDialog.build()
                .setTitle("学历")
                .addWheel(list_xue_li.toTypedArray())
                .show(XueLiSelectedListener(this))
        }

        //点击收入
        findViewById<LinearLayout>(R.id.ll_shouru).setOnClickListener {
            CustomWheelPickerDialog.build()
                .setTitle("月收入")
                .addWheel(list_nian_xin.toTypedArray())
                .show(NianXinSelectedListener(this))
        }

        //点击体重
        findViewById<LinearLayout>(R.id.ll_weight).setOnClickListener {
            // Default index 25 in a list that starts at 30kg selects 55kg.
            CustomWheelPickerDialog.build()
                .setTitle("体重")
                .addWheel(list_weight.toTypedArray())
                .setDefaultSelect(0, 25)
                .show(WeightSelectedListener(this))
        }

        //点击身高
        findViewById<LinearLayout>(R.id.ll_height).setOnClickListener {
            // Default index 40 in a list that starts at 120cm selects 160cm.
            CustomWheelPickerDialog.build()
                .setTitle("身高")
                .addWheel(list_height.toTypedArray())
                .setDefaultSelect(0, 40)
                .show(HeightSelectedListener(this))
        }

        //点击胸型
        findViewById<LinearLayout>(R.id.ll_xiong_xing).setOnClickListener {
            CustomWheelPickerDialog.build()
                .setTitle("胸形")
                .addWheel(list_xiong_xing.toTypedArray())
                .show(XiongXingSelectedListener(this))
        }

        //点击腰围
        findViewById<LinearLayout>(R.id.ll_yao_wei).setOnClickListener {
            // Default index 20 in a list that starts at 40cm selects 60cm.
            CustomWheelPickerDialog.build()
                .setTitle("腰围")
                .addWheel(list_yao_wei.toTypedArray())
                .setDefaultSelect(0, 20)
                .show(YaoWeiSelectedListener(this))
        }

        //点击情感状态
        findViewById<LinearLayout>(R.id.ll_qinggan_zhuangtai).setOnClickListener {
            CustomWheelPickerDialog.build()
                .setTitle("情感状态")
                .addWheel(list_qing_gan.toTypedArray())
                .show(QingGanSelectedListener(this))
        }

        //点击约会
        findViewById<LinearLayout>(R.id.ll_yue_hui).setOnClickListener {
            // A fixed two-entry wheel: index 0 means accept and index 1 means decline. The cohabit
            // wheel below uses the same order.
            CustomWheelPickerDialog.build()
                .setTitle("是否接受约会")
                .addWheel(arrayOf("接受", "不接受"))
                .show(YueHuiSelectedListener(this))
        }

        //点击同居
        findViewById<LinearLayout>(R.id.ll_tong_ju).setOnClickListener {
            CustomWheelPickerDialog.build()
                .setTitle("婚前同居")
                .addWheel(arrayOf("接受", "不接受"))
                .show(TongJuSelectedListener(this))
        }

        //居住情况
        findViewById<LinearLayout>(R.id.ll_ju_zhu).setOnClickListener {
            CustomWheelPickerDialog.build()
                .setTitle("居住情况")
                .addWheel(list_ju_zhu.toTypedArray())
                .show(JuZhuSelectedListener(this))
        }

        //是否购房
        findViewById<LinearLayout>(R.id.ll_house).setOnClickListener {
            // The list is hard-coded in processLogic as not purchased, then purchased, which
            // matches how is_house is displayed.
            CustomWheelPickerDialog.build()
                .setTitle("是否购房")
                .addWheel(list_gou_fang.toTypedArray())
                .show(GouFangSelectedListener(this))
        }

        //是否购车
        findViewById<LinearLayout>(R.id.ll_car).setOnClickListener {
            CustomWheelPickerDialog.build()
                .setTitle("是否购车")
                .addWheel(list_gou_che.toTypedArray())
                .show(GouCheSelectedListener(this))
        }

        //个性 推出选择
        findViewById<LinearLayout>(R.id.ll_xing_ge).setOnClickListener {
            CustomWheelPickerDialog.build()
                .setTitle("性格")
                .addWheel(list_xing_ge.toTypedArray())
                .show(XingGeSelectedListener(this))
        }

        //身材 推出选择
        findViewById<LinearLayout>(R.id.ll_shen_cai).setOnClickListener {
            CustomWheelPickerDialog.build()
                .setTitle("身材")
                .addWheel(list_shen_cai.toTypedArray())
                .show(ShenCaiSelectedListener(this))
        }

        //个性标签
        findViewById<LinearLayout>(com.chatapp.yinyuan.R.id.ll_biao_qian).setOnClickListener {
            showBiaoQianDialog()
        }

        //兴趣爱好
        findViewById<LinearLayout>(com.chatapp.yinyuan.R.id.ll_hobby).setOnClickListener {
            startActivityForResult<EditHobbyActivity>(1102)
        }

        // The safe call skips registration entirely if mAdapter is still null, and the grid then
        // ignores taps.
        mAdapter?.setOnItemClickListener(object : GridImageAdapter2.OnItemClickListener {
            // Called for the grid's add cell; this opens the same photo dialog as the avatar but
            // with a different result listener.
            override fun openPicture() {
                val bundle = Bundle().also { it ->
                    it.putSerializable("type", 1)
                }
                DialogSelectPhoto.newInstance(bundle)?.setRequestResultListener(
                    OpenPictureRequestListener(
                        this@EditInfoActivity
                    )
                )?.show(supportFragmentManager, "DialogSelectPhoto")
            }

            // Local items open the PictureSelector preview over the local files only, at the
            // item's place among them, while remote items open ImageViewerHelper over the remote
            // URLs only, at the adapter position (remote items come first in the grid).
            override fun onItemClick(v: View, position: Int) {
                val myLocalMedia: MyLocalMedia? = mAdapter?.data?.get(position)
                if (myLocalMedia != null&&myLocalMedia.type == 1) {
                    val list = ArrayList<LocalMedia>()
                    mAdapter?.data?.forEach {
                        if (it.type == 1){
                            list.add(it.localMedia)
                        }
                    }
                    // 预览图片
                    PictureSelector.create(mContext).openPreview()
                        .setImageEngine(
                            GlideEngine.createGlideEngine()
                        ).isAutoVideoPlay(true)
                        .isLoopAutoVideoPlay(true)
                        .setSelectorUIStyle(
                            MyPictureSelectorStyle().WechatPictureSelectorStyle(
                                mContext
                            )
                        )
                        .startActivityPreview(list.indexOf(myLocalMedia.localMedia), true, list)
                }else{
                    val list = ArrayList<String>()
                    mAdapter?.data?.forEach {
                        if (it.type == 2){
                            list.add(it.imageUrl)
                        }
                    }
                    ImageViewerHelper.showImages(mContext, list, position)
                }
            }
        })
    }

    override fun processLogic() {
        //我的资料
        viewModel.requestMyUserInfo()

        //选项
        viewModel.options.observe(this) {
            it.enum_constellation.forEach {
                list_xing_zuo.add(it.name)
            }
            it.enum_job.forEach {
                list_zhi_ye.add(it.name)
            }

            it.enum_education.forEach {
                list_xue_li.add(it.name)
            }

            it.enum_wages.forEach {
                list_nian_xin.add(it.name)
            }

            it.enum_character.forEach {
                list_xing_ge.add(it.name)
            }

            it.enum_stature.forEach {
                list_shen_cai.add(it.name)
            }

            it.enum_marital.forEach {
                list_qing_gan.add(it.name)
            }

            it.enum_live.forEach {
                list_ju_zhu.add(it.name)
            }

            // The only wheel list not taken from options; it is added once per options emission.
            list_gou_fang.add("未购房")
            list_gou_fang.add("已购房")

            it.enum_car.forEach {
                list_gou_che.add(it.name)
            }

            it.enum_chest.forEach {
                list_xiong_xing.add(it.name)
            }
        }

        //腰围
        for (i in 40..120) {
            list_yao_wei.add("${i}cm")
        }

        //身高
        for (i in 120..200) {
            list_height.add("${i}cm")
        }

        //体重
        for (i in 30..100) {
            list_weight.add("${i}kg")
        }

        //资料
        viewModel.userBean.observe(this@EditInfoActivity) {
            avatar = it.avatar ?: ""
            photo_images = it.photo_images ?: ""
            // Fills the grid with type 2 items; an empty photo string leaves the grid as it is.
            loadOldImages(photo_images)

            education_id = it.education_id ?: ""
            job_id = it.job_id ?: ""
            marital_id = it.marital_id ?: ""
            wages_id = it.wages_id ?: ""
            hometown_cityid = it.hometown_cityid ?: ""
            character_id = it.character_id ?: ""
            constellation_id = it.constellation_id ?: ""
            stature_id = it.stature_id ?: ""
            // Stored as the string form of the server value, unlike the other ids, which fall back
            // to "".
            is_appointment = it.is_appointment.toString()
            chest_id = it.chest_id ?: ""
            car_id = it.car_id ?: ""
            live_id = it.live_id ?: ""


            //头像
            ImageLoader.loadHead(
                mContext,
                findViewById<ImageView>(R.id.riv),
                it.avatar
            )
            //昵称
            findViewById<TextView>(R.id.tv_nickname).setText(it.nickname ?: "")

            // Gender 1 shows the figure and personality rows and hides the waist and chest rows;
            // every other value does the reverse.
            if (it.gender == 1) {
                findViewById<LinearLayout>(R.id.ll_shen_cai).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_xing_ge).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_yao_wei).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_xiong_xing).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_shen_cai).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_xing_ge).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_yao_wei).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_xiong_xing).visibility = View.VISIBLE
            }

            //生日 (none set leaves the row empty, so a save sends no birthday)
            findViewById<TextView>(R.id.tv_birthday)
                .setText(
                    if (it.birthday.isNullOrEmpty()) "" else TimeUtils.millis2String(
                        it.birthday.plus("000").toLong(),
                        TimeUtils.getSafeDateFormat("yyyy-MM-dd")
                    )
                )
            //星座
            findViewById<TextView>(R.id.tv_xing_zuo).setText(it.constellation ?: "")
            //签名
            findViewById<TextView>(R.id.tv_sign).setText(it.bio ?: "")
            //家乡
            findViewById<TextView>(R.id.tv_city).setText(it.hometown_city ?: "")
            //职业
            findViewById<TextView>(R.id.tv_zhi_ye).setText(it.job ?: "")
            //学历
            findViewById<TextView>(R.id.tv_xueli).setText(it.education ?: "")
            //收入
            findViewById<TextView>(R.id.tv_shouru).setText(it.wages ?: "")
            //个性
            findViewById<TextView>(R.id.tv_xing_ge).setText(it.character ?: "")
            //身材
            findViewById<TextView>(R.id.tv_shen_cai).setText(it.stature ?: "")
            //体重
            findViewById<TextView>(R.id.tv_weight).setText(it.weight ?: "")
            //身高
            findViewById<TextView>(R.id.tv_height).setText(it.height ?: "")
            //情感状态
            findViewById<TextView>(R.id.tv_qinggan_zhuangtai).setText(it.marital ?: "")
            //胸型
            findViewById<TextView>(R.id.tv_xiong_xing).setText(it.chest)
            //购车
            findViewById<TextView>(R.id.tv_car).setText(it.car)
            //居住情况
            findViewById<TextView>(R.id.tv_ju_zhu).setText(it.live)
            //腰围
            findViewById<TextView>(R.id.tv_yao_wei).setText(it.waist)

            // Only 1 shows accept; any other value, null included, shows decline. The house and
            // appointment rows below follow the same rule.
            if (it.is_cohabit == 1) {
                findViewById<TextView>(R.id.tv_tong_ju).setText("接受")
            } else {
                findViewById<TextView>(R.id.tv_tong_ju).setText("不接受")
            }

            if (it.is_house == 1) {
                findViewById<TextView>(R.id.tv_house).setText("已购房")
            } else {
                findViewById<TextView>(R.id.tv_house).setText("未购房")
            }

            if (it.is_appointment == 1) {
                findViewById<TextView>(R.id.tv_yue_hui).setText("接受")
            } else {
                findViewById<TextView>(R.id.tv_yue_hui).setText("不接受")
            }

            // A null or empty audio_bio shows the prompt to record; otherwise the row shows that a
            // recording exists.
            if (it.audio_bio.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_voice_sign).setText("录一段语音签名")
            }else{
                findViewById<TextView>(R.id.tv_voice_sign).setText("已录制")
            }


        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_edit_info
    }

    /**
     * Turns the photo string into type 2 grid items, each with an empty LocalMedia so the item's
     * localMedia is never null.
     */
    private fun loadOldImages(photo_images: String) {
        val list = MyUtils.stringToList(photo_images)
        var tempList = ArrayList<MyLocalMedia>()
        list.forEach {
            val myLocalMedia = MyLocalMedia()
            myLocalMedia.type = 2
            myLocalMedia.imageUrl = it
            myLocalMedia.localMedia = LocalMedia()
            tempList.add(myLocalMedia)
        }
        // Returning early keeps any items already in the grid when the profile has no photos.
        if (tempList.isEmpty()){
            return
        }
        // Replaces rather than appends, so a second profile emission does not duplicate photos.
        mAdapter?.data?.clear()
        mAdapter?.data?.addAll(tempList)
        mAdapter?.notifyDataSetChanged()
    }

    private fun initPictureSelect() {

        // A 4-column vertical grid with 8dp spacing and no edge spacing.
        val manager = FullyGridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView)?.setLayoutManager(manager)
        findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                DensityUtil.dip2px(mContext, 8F),
                false
            )
        )
        mAdapter = GridImageAdapter2(mContext, ArrayList<MyLocalMedia>())
        // At most 5 photos; the adapter enforces this limit on its add cell.
        mAdapter!!.setSelectMax(5)
        findViewById<RecyclerView>(R.id.recyclerView)?.setAdapter(mAdapter)
    }

    /**
     * 标签窗口
     */
    private fun showBiaoQianDialog() {
        // Tag picker dialog with a live count in its title. It limits the choice to three tags and
        // posts the chosen ids through editTag.
        CustomDialog.build()
            .setMaskColor(Color.parseColor("#45000000"))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_biao_qian) {
                override fun onBind(dialog: CustomDialog?, v: View?) {
                    // These ids are looked up in the inflated dialog_biao_qian view, so every
                    // lookup is nullable.
                    val recyclerView = v?.findViewById<RecyclerView>(com.chatapp.yinyuan.R.id.recyclerView)
                    val tv_ok = v?.findViewById<SleTextButton>(com.chatapp.yinyuan.R.id.tv_ok)
                    val iv_close = v?.findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_close)
                    val tv_title = v?.findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_title)
                    var tagList = mutableListOf<String>()
                    var tagIds = ""
                    // The number of checked tags, kept in step with the toggles so the title shows
                    // it without scanning the list.
                    var num = 0
                    tv_title?.setText("选择你的个性标签($num/3)")
                    val adapter: EditTagAdapter = EditTagAdapter(data = mutableListOf())

                    recyclerView?.layoutManager = GridLayoutManager(mContext, 3)
                    recyclerView?.adapter = adapter
                    adapter.setOnItemClickListener { _, _, position ->
                        val item = adapter.getItem(position)
                        // Flips the item, treating a null checked as false.
                        item?.checked = !(item?.checked ?: false)
                        if (item?.checked == true) {
                            num++
                            if (num > 3) {
                                num--
                                item?.checked = false
                                ToastUtils.showShort("个人标签不能选择超过3个")
                                return@setOnItemClickListener
                            }
                            tv_title?.setText("选择你的个性标签($num/3)")
                        } else {
                            num--
                            tv_title?.setText("选择你的个性标签($num/3)")
                        }

                        // Redraws the whole grid so the check state shows after every toggle.
                        adapter.notifyDataSetChanged()
                    }

                    // Fresh beans are built on each bind, all unchecked, so the dialog never
                    // preselects tags the user already has.
                    val dataLists = mutableListOf<OptionsApi.Bean.EnumTagBean>()
                    viewModel.options.value?.enum_tag?.forEach {
                        val bean = OptionsApi.Bean.EnumTagBean()
                        bean.id = it.id
                        bean.name = it.name
                        bean.checked = false
                        dataLists.add(bean)
                    }
                    adapter.setNewInstance(dataLists)

                    // Counts the checked flags directly instead of trusting num.
                    tv_ok?.setOnClickListener {
                        tagList.clear()
                        adapter.data.forEach {
                            if (it.checked == true) {
                                tagList.add(it.id)
                            }
                        }

                        if (tagList.size > 3) {
                            ToastUtils.showShort("个人标签不能选择超过3个")
                            return@setOnClickListener
                        }

                        tagIds = MyUtils.listToString(tagList)
                        // An empty selection shows a toast and keeps the dialog open.
                        if (tagIds.isEmpty()) {
                            ToastUtils.showShort("请选择个人标签")
                            return@setOnClickListener
                        } else {
                            // The dialog is dismissed right after the request is sent, without
                            // waiting for its result.
                            val editTagApi = EditTagApi().setParameters(tagIds)
                            editTag(dataLists, editTagApi)
                            dialog?.dismiss()
                        }

                    }

                    iv_close?.setOnClickListener {
                        dialog?.dismiss()
                    }
                }
            })
            .show()

    }

    //mode 0 相册 1 拍照
    //maxSelectNum 最大选择数量
    //multipleSelect 是否多选 true/false
    //requestCode 请求码，为空时相册用188、拍照用909
    internal fun openPicture(mode: Int, maxSelectNum: Int, multipleSelect: Boolean, requestCode: Int?) {
        // Gallery mode allows images only and shows a camera entry. isDirectReturnSingle returns
        // right away in single mode.
        if (mode == 0) {
            val selector = PictureSelector.create(mContext)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(
                    MyPictureSelectorStyle().WechatPictureSelectorStyle(
                        mContext
                    )
                )
               .setImageEngine(GlideEngine.createGlideEngine())
               .setCompressEngine(ImageFileCompressEngine())
               .setSandboxFileEngine(MeSandboxFileEngine())
                .setSelectionMode(if (multipleSelect) SelectModeConfig.MULTIPLE else SelectModeConfig.SINGLE)
                .isDisplayCamera(true)
                .isWithSelectVideoImage(false)
                .isDirectReturnSingle(true)
                .setMaxSelectNum(maxSelectNum)
            // A null requestCode means an avatar pick, which is cropped 1:1. Any other code
            // preselects the grid's current local files, so the picker starts with them already
            // chosen.
            if (requestCode == null) {
                selector
                    .setCropEngine(ImageFileCropEngine(mContext, 1, 1))
            } else {
                val localMedias = java.util.ArrayList<LocalMedia>()
                mAdapter?.data?.forEach {
                   if (it.type == 1){
                       localMedias.add(it.localMedia)
                   }
                }
                selector.setSelectedData(localMedias)
            }
             // Falls back to 188 when requestCode is null; the given code otherwise decides which
             // onActivityResult branch receives the picks.
             selector.forResult(requestCode ?: PictureConfig.CHOOSE_REQUEST)
        } else {
            // Camera captures are always cropped 1:1 and compressed, whatever requestCode is.
            val selector = PictureSelector.create(mContext)
                .openCamera(SelectMimeType.ofImage())
                .setCropEngine(ImageFileCropEngine(mContext, 1, 1))
                .setCompressEngine(ImageFileCompressEngine())
                .setSandboxFileEngine(MeSandboxFileEngine())
                selector.forResultActivity(requestCode ?: PictureConfig.REQUEST_CAMERA)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on the result first. Results other than OK and CANCELED are ignored, as are OK
        // results with request codes not listed.
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                // Gallery or camera picks for the avatar: the files are measured, logged and
                // uploaded with type 1.
                PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> {
                    val selectList = PictureSelector.obtainSelectorList(data)
                    analyticalSelectResults(selectList)
                }
                //从预览界面返回
                1001 -> {
                    val selectList = PictureSelector.obtainSelectorList(data)
                    analyticalGridSelectResults(selectList)
                }

                1100 -> {
                    //拿到返回的数据
                    val result = data?.getStringExtra("content")
                    // A null or empty result leaves the row unchanged. The signature and voice
                    // branches follow the same rule.
                    if (!result.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_nickname)?.setText(result)
                    }
                }

                1101 -> {
                    //拿到返回的数据
                    val result = data?.getStringExtra("content")
                    if (!result.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_sign)?.setText(result)
                    }
                }

                100 -> {
                    //拿到返回的数据
                    val result = data?.getStringExtra("content")
                    if (!result.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_voice_sign)?.setText("已录制")
                    }
                }

                1102 -> {
                    data?.getStringExtra("content")?.length
                }
            }
            RESULT_CANCELED -> {
                // 取消选择
                Log.i(TAG, "onActivityResult PictureSelector Cancel")
            }
        }
    }

    /**
     * 处理选择的图片（多）
     * @param result
     */
    private fun analyticalSelectResults(result: java.util.ArrayList<LocalMedia>) {
        // A file reported with width or height 0 is measured from its path, using the image size
        // or the video size depending on its MIME type.
        for (media in result) {
            if (media.width == 0 || media.height == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageExtraInfo = MediaUtils.getImageSize(mContext, media.path)
                    media.width = imageExtraInfo.width
                    media.height = imageExtraInfo.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoExtraInfo = MediaUtils.getVideoSize(mContext, media.path)
                    media.width = videoExtraInfo.width
                    media.height = videoExtraInfo.height
                }
            }
            Log.i(TAG, "文件名: " + media.fileName)
            Log.i(TAG, "是否压缩:" + media.isCompressed)
            Log.i(TAG, "压缩:" + media.compressPath)
            Log.i(TAG, "初始路径:" + media.path)
            Log.i(TAG, "绝对路径:" + media.realPath)
            Log.i(TAG, "是否裁剪:" + media.isCut)
            Log.i(TAG, "裁剪路径:" + media.cutPath)
            Log.i(TAG, "是否开启原图:" + media.isOriginal)
            Log.i(TAG, "原图路径:" + media.originalPath)
            Log.i(TAG, "沙盒路径:" + media.sandboxPath)
            Log.i(TAG, "水印路径:" + media.watermarkPath)
            Log.i(TAG, "视频缩略图:" + media.videoThumbnailPath)
            Log.i(TAG, "原始宽高: " + media.width + "x" + media.height)
            Log.i(TAG, "裁剪宽高: " + media.cropImageWidth + "x" + media.cropImageHeight)
            Log.i(TAG, "文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media.size))
            Log.i(TAG, "文件时长: " + media.duration)
        }
        // Type 1 routes the upload result to the avatar branch of allFileUploadSuccess.
        fileUpload(1,result)
    }


    /**
     * 处理选择的图片（预览）
     * @param localMediaList
     */
    private fun analyticalGridSelectResults(localMediaList: java.util.ArrayList<LocalMedia>) {
        for (localMedia in localMediaList) {
            if (localMedia.width == 0 || localMedia.height == 0) {
                if (PictureMimeType.isHasImage(localMedia.mimeType)) {
                    val imageExtraInfo = MediaUtils.getImageSize(mContext, localMedia.path)
                    localMedia.width = imageExtraInfo.width
                    localMedia.height = imageExtraInfo.height
                } else if (PictureMimeType.isHasVideo(localMedia.mimeType)) {
                    val videoExtraInfo = MediaUtils.getVideoSize(mContext, localMedia.path)
                    localMedia.width = videoExtraInfo.width
                    localMedia.height = videoExtraInfo.height
                }
            }
            Log.i(TAG, "文件名: " + localMedia.fileName)
            Log.i(TAG, "是否压缩:" + localMedia.isCompressed)
            Log.i(TAG, "压缩:" + localMedia.compressPath)
            Log.i(TAG, "初始路径:" + localMedia.path)
            Log.i(TAG, "绝对路径:" + localMedia.realPath)
            Log.i(TAG, "是否裁剪:" + localMedia.isCut)
            Log.i(TAG, "裁剪路径:" + localMedia.cutPath)
            Log.i(TAG, "是否开启原图:" + localMedia.isOriginal)
            Log.i(TAG, "原图路径:" + localMedia.originalPath)
            Log.i(TAG, "沙盒路径:" + localMedia.sandboxPath)
            Log.i(TAG, "水印路径:" + localMedia.watermarkPath)
            Log.i(TAG, "视频缩略图:" + localMedia.videoThumbnailPath)
            Log.i(TAG, "原始宽高: " + localMedia.width + "x" + localMedia.height)
            Log.i(TAG, "裁剪宽高: " + localMedia.cropImageWidth + "x" + localMedia.cropImageHeight)
            Log.i(TAG, "文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(localMedia.size))
            Log.i(TAG, "文件时长: " + localMedia.duration)
        }
        // The grid is changed on the UI thread because the adapter and its views may only be
        // touched there.
        runOnUiThread {

            //保留网络图片，再追加新选的本地图片
            val gridItems = mAdapter!!.data.filter { it.type == 2 }.toMutableList()
            localMediaList.forEach {
                val myLocalMedia = MyLocalMedia()
                myLocalMedia.type = 1
                myLocalMedia.localMedia = it
                gridItems.add(myLocalMedia)
            }
            mAdapter?.data?.clear()
            mAdapter?.data?.addAll(gridItems)
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Called by BaseCosActivity2 once the files passed to fileUpload have uploaded. The type value
     * tells which flow started the upload.
     */
    override fun allFileUploadSuccess(type: Int, uploadedUrls: MutableList<String>) {
        when(type){
            1->{
                // Only the first URL is used as the avatar; an empty list does nothing.
                if (uploadedUrls.isNotEmpty()){
                    avatar = uploadedUrls[0]
                    editAvatar(avatar)
                }

            }
            // Finishes a deferred save. Remote URLs come first and the new uploads after them, so
            // grid order is not kept when the two kinds were mixed.
            2->{
                val list = ArrayList<String>()
                mAdapter!!.data.filter { it.type == 2 }.forEach {
                    list.add(it.imageUrl)
                }
                val oldUrl = MyUtils.listToString(list)
                val newUrl = MyUtils.listToString(uploadedUrls)
                // The two joined strings are combined with a comma. For example, an empty old
                // string and "u1,u2" give "u1,u2", while "a" and "u1" give "a,u1".
                if (oldUrl.isEmpty()){
                    photo_images = newUrl
                }else{
                    photo_images = "$oldUrl,$newUrl"
                }
                // Sends the same field set as the save button, built from the current row text and
                // id fields.
                editInfo(
                    EditInfoApi()
                        .setPhoto_images(photo_images)
                        .setBirthday(findViewById<TextView>(R.id.tv_birthday).text.toString().ifEmpty { null })
                        .setConstellation_id(constellation_id.ifEmpty { null })
                        .setHeight(findViewById<TextView>(R.id.tv_height).text.toString().ifEmpty { null })
                        .setWeight(findViewById<TextView>(R.id.tv_weight).text.toString().ifEmpty { null })
                        .setChest_id(chest_id.ifEmpty { null })
                        .setWaist(findViewById<TextView>(R.id.tv_yao_wei).text.toString().ifEmpty { null })
                        .setMarital_id(marital_id.ifEmpty { null })
                        .setIs_appointment(is_appointment.ifEmpty { null })
                        .setIs_cohabit(is_cohabit.ifEmpty { null })
                        .setEducation_id(education_id.ifEmpty { null })
                        .setJob_id(job_id.ifEmpty { null })
                        .setWages_id(wages_id.ifEmpty { null })
                        .setHometown_cityid(hometown_cityid.ifEmpty { null })
                        .setLive_id(live_id.ifEmpty { null })
                        .setIs_house(is_house.ifEmpty { null })
                        .setCar_id(car_id.ifEmpty { null })
                        .setCharacter_id(character_id.ifEmpty { null })
                        .setStature_id(stature_id.ifEmpty { null })
                )
            }
        }

    }


    private fun editInfo(editInfoApi: EditInfoApi) {
        // The response goes to EditInfoRequestListener, which holds a reference to this activity.
        EasyHttp.post(this).api(editInfoApi).request(EditInfoRequestListener(this@EditInfoActivity))
    }

    private fun editAvatar(url: String) {
        // Shows a wait dialog, then posts an EditInfoApi that carries only the avatar URL, leaving
        // the other profile fields unset.
        WaitDialog.show("")
        EasyHttp.post(this)
            .api(EditInfoApi().setAvatar(url)).request(EditAvatarRequestListener(this,url))
    }


    fun showNoRealPersonDialog() {
        // Shows a non-cancelable dialog, so it can only be closed through the controls bound by
        // NoRealPersonDialogBinder.
        CustomDialog.build()
            .setMaskColor(Color.parseColor("#45000000"))
            .setCustomView(NoRealPersonDialogBinder(this))
            .setCancelable(false)
            .show()
    }

    private fun editTag(tagBeanMutableList: MutableList<OptionsApi.Bean.EnumTagBean>,editTagApi: EditTagApi) {
        // Hands the dialog's tag beans to the listener along with the request.
        EasyHttp.post(this).api(editTagApi).request(EditTagRequestListener(this@EditInfoActivity,tagBeanMutableList))
    }

    /**
     * Back shows a wait dialog and runs the save click. Because super is never called, back does
     * not close the activity on its own.
     */
    override fun onBackPressed() {
        WaitDialog.show("")
        tv_right?.performClick()
    }


    /**
     * Captured once when the activity object is created, with the month shifted to start at 1.
     */
    private val calendar = Calendar.getInstance()
    private var defaultYear: Int = calendar.get(Calendar.YEAR)
    private var defaultMonth = calendar.get(Calendar.MONTH) + 1
    private var defaultDay = calendar.get(Calendar.DAY_OF_MONTH)
}
