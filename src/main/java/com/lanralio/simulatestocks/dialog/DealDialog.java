/*
 * Shows a full-screen modal dialog that holds a fixed Chinese user service agreement and can be
 * closed only with its OK button. Each constructor keeps the owning Activity, whose window manager
 * later supplies the display size. Layout work waits for onCreate, which the dialog framework runs
 * when the dialog is first shown. onCreate removes the title, inflates dialog_deal, stretches the
 * window to the display, turns off both ways of cancelling, and only then calls findView, because
 * the button and text view exist only after the content view is set.
 */
package com.lanralio.simulatestocks.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;

public class DealDialog extends Dialog {

    /**
     * Kept as an Activity rather than a plain Context because onCreate needs getWindowManager(),
     * which only Activity provides.
     */
    private Activity context;
    /**
     * Holds the agreement text; assigned in findView, so it stays null until the dialog has been
     * shown once.
     */
    private TextView tvDeal;
    /**
     * The only control that closes the dialog, since onCreate turns off both back-key and
     * outside-touch cancelling.
     */
    private Button btnOk;

    /**
     * Default-theme constructor; the window and views are not touched here, so this is cheap and
     * must run on the UI thread like any Dialog creation.
     */
    public DealDialog(Activity context) {
        super(context);
        this.context = context;
        initConfig();
    }

    /**
     * Passes the cancel settings to Dialog, but onCreate later forces setCancelable(false), so the
     * listener given here is not reached by the back key or an outside touch.
     */
    protected DealDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initConfig();
    }

    /**
     * Lets the caller supply a theme resource id for the window's style; sizing and content are
     * still set in onCreate.
     */
    public DealDialog(Activity context, int theme) {
        super(context, theme);
        this.context = context;
        initConfig();
    }

    private void initConfig() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView adds content, or Android
        // throws an AndroidRuntimeException, so this order has to stay.
        super.onCreate(savedInstanceState);
        //去除dialog默认标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // First asks for a match-parent window; the attributes written just below replace these
        // values with explicit pixel sizes.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_deal);

        // Reads the default display through the owning Activity and copies its width and height
        // into the window attributes. On a 1080 by 1920 screen, lp.width becomes 1080 and
        // lp.height becomes 1920, so the dialog covers the full display.
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        // setAttributes must be called again for the changed LayoutParams to reach the window;
        // editing lp alone changes nothing on screen.
        getWindow().setAttributes(lp);

        //代码控件时点dialog之外的位置dialog不dismiss
        setCanceledOnTouchOutside(false);
        //代码控件时点返回键dialog不dismiss
        setCancelable(false);

        // Runs last because findViewById returns views only from the layout inflated by
        // setContentView above.
        findView();
    }

    private void findView() {
        // Assumes dialog_deal contains btn_ok; if that id is missing, findViewById returns null
        // and the next line throws a NullPointerException.
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the outer instance because `this` inside the anonymous listener is the
                // listener itself. Dismissing here is the only path in this class that closes the
                // dialog.
                DealDialog.this.dismiss();
            }
        });

        // Like btn_ok, tv_deal must exist in dialog_deal or the setText call fails.
        tvDeal = (TextView) findViewById(R.id.tv_deal);
        // The whole agreement is one literal built with string concatenation. "\n" ends a line
        // inside a numbered clause, and "\n\n" leaves a blank line before each numbered section
        // heading. Because the text is hard-coded rather than read from string resources, it does
        // not change with the device locale.
        tvDeal.setText("尊敬的用户，欢迎您免费申请成为星河金融网站的注册用户！" + " \n" +
                "为了确保星河金融网站能够顺利正常地运行，并维护广大注册用户的正当利益，" +
                "注册成为会员前请您务必仔细阅读以下服务条款。" + "\n\n" +
                "一、服务内容" + "\n" +
                "星河网络技术有限公司（以下简称“星河”）根据本服务协议条款通过星河金融网提供各类网络服务，" +
                "其服务内容可包括网上注册和登记、用户网上查询、金融市场信息发布等 " + "\n" +
                "本公司有权决定并不时修改服务内容，包括（但不限于） " + "\n" +
                "(1) 在任何时候扩展、修改、减少或停止服务内容； " + "\n" +
                "(2) 对服务内容加以限制或对这种限制进行修改； " + "\n" +
                "(3) 规定或改变提供全部或部分服务内容的服务时间。 " + "\n" +
                "上述对服务内容的修改无须向用户或任何第三方作特别告知或专门通知，自本公司作出修改决定之时起自动更新并生效。" +
                "本公司行使修改或中断服务 的权利，不需对用户或任何第三方承担任何责任，也不对其做任何赔偿。" + "\n\n" +

                "二、用户资料" + "\n" +
                "基于星河所提供的网络服务的重要性，用户应同意： " +
                "(1) 提供详尽、准确的个人资料；" + " " +
                "(2) 不断更新注册资料，符合及时、详尽、准确的要求。" +
                "如果用户提供的资料包含有不正确的信息，星河保留结束用户使用该网络服务资格的权利。" + "\n\n" +

                "三、网站链接政策" + "\n" +
                "用户应详细阅读本公司网站的网站链接政策，用户使用本公司网站的任何服务应视为同意并遵守本公司网站的网站链接政策。" + "\n\n" +

                "四、用户隐私" + "\n" +
                "星河金融网站将根据行业标准严格保密您注册时所填写的个人信息，使您的信息处于安全状态，" +
                "未经您的同意我们不会提供您的信息给第三者（公司或个人）。" +
                "用户应详细阅读本公司网站的隐私条款，用户使用本公司网站的任何服务应视为同意并遵守本公司网站的隐私条款。" +
                "星河确保用户个人隐私得到尊重 ，保证不会在未经用户合法授权时公开、编辑或透露用户注册资料及保存在星河中的非公开内容。" +
                "但以下情况除外：" + "\n" +
                "(1) 用户授权星河公开、透露这些信息；" + " \n" +
                "(2) 相关的法律法规或监管机构、司法机构要求星河提供用户的个人资料；" +
                "国家司法机关符合法律规定并经法定程序的检查及其他操作；" + "\n" +
                "(3) 任何第三方盗用、冒用或未经许可擅自披露、使用或对外公开用户的个人隐私资料；" + " \n" +
                "(4)注册会员自己要求网站提供特定服务时，需要把注册会员的姓名和地址提供给第三者的；" + "\n" +
                "(5)在适合的情况下，并在您同意的前提下，我们会利用您的信息来联络您，为您发送信息。" + "\n\n" +

                "五、风险提示" + "\n" +
                "用户应详细阅读本公司网站的风险提示条款，用户使用本公司网站的任何服务应视为同意并遵守本公司" +
                "网站的风险提示条款。此外，用户应已充分了解和认识到星河金融网络服务包含以下风险：" + "\n" +
                "(1)由于电子设备、电子网络、通讯系统受到干扰、侵袭、破坏或出现故障、错误，以及其他任何可能的原因，" +
                "网络服务可能会出现中断、停顿、延迟 、数据错误等情况；" + "\n" +
                "(2) 用户账号或密码可能泄露或用户身份可能被仿冒；" + "\n" +
                "(3) 用户的上网设备与本公司系统不相匹配，可能造成无法进行网络服务；" + " \n" +
                "(4) 用户可能因泄露其登录密码而造成其信息资料外泄及被盗用。 " +
                "用户应充分意识到上述风险可能会导致其发生损失，并且同意就上述风险或损失不向本公司提出任何追索。" + "\n\n" +

                "六、用户的账号，密码和安全性" + "\n" +
                "用户一旦注册成功，成为星河的合法用户，将得到一个密码和用户名。用户将对用户名和密码的安全负全部责任。" +
                "另外，每个用户都要对以其用户名进行的所有活动和事件负全责。用户可随时更改密码，但任何更改均须经星河接纳，" +
                "方为有效。用户不得更改用户名。在任何时候及情况下，用户均不得向任何第三方透露用户名及/或密码且对因此产生的不利后果" +
                "自行承担全部责任。一旦用户知悉或怀疑用户名及密码为任何第三方所知悉，或有人未经授权而使用此服务，用户须尽快通知星河，" +
                "或按星河指定的电话号码以电话通知（用户可能被要求对其提供的个人资料做出书面确认），而在星河确认上述通知的有效性之前，" +
                "用户须就任何第三方使用服务或服务被用作未经授权用途自行承担全部责任并不得向星河索赔。 " +
                "发生下列情况时本网站不承担任何责任：" + "\n" +
                "(1)由于您将用户密码告知他人或与他人共享注册帐户，由此导致的任何个人资料泄露。" + "\n" +
                "(2)任何黑客政击、计算机病毒侵入或发作、政府部门管制和其他不可抗力等造成的个人资料泄露、丢失、被盗用或被窜改等。" + "\n" +
                "(3)因与本网站链接的其它网站造成个人资料泄露及由此而导致的任何法律争议和后果。" + "\n\n" +

                "七、电子邮件通讯" + "\n" +
                "本公司向用户发送的邮件及其附件可能载有机密内容，仅供邮件抬头指定收件人打开、阅读和参考。非指定收件人不得打开、" +
                "阅读、复制、修改 、传递、转发、打印邮件 及其附件或依赖邮件及其附件的内容而采取任何行动。若误收到邮件,请立即通知发送者和/或本公司并立即删除邮件及其附件。" +
                "严格禁止对邮件及其附件之部分或整体未经许可或授权的使用、复制、修改、传递或转发。本公司发送的邮件通过公共互联网发送并未经加密。" +
                "发送者和/或本公司不保证邮件及其附件中所含内容的安全性、保密性、完整性、及时性、正确性 和准确性。" +
                "发送者和/或本公司不保证邮件及其附件免于病毒侵袭及其他干扰、损害、篡改、破坏等任何情形。" +
                "发送者和/或本公司对邮件及其附件在 生成 、发送、使用过程中可能产生的错误、漏失或误发送不承担任何责任。" +
                "发送者和/或本公司对邮件及其附件的任何不当使用、复制、修改、传递、 转发、打印等行为不承担任何责任。" + "\n\n" +

                "八、拒绝提供担保" + "\n" +
                "用户个人对网络服务的使用自行承担风险。星河对此不作任何明示、暗示或其它形式的担保。" +
                "星河有权调整服务的范围或对服务做出限制，该调整或变化不担保服务一定能满足用户的要求，也不担保服务不会被中断，" +
                "对服务的及时性、安全性能、差错发生不作任何明示或暗示担保；本公司不承担任何检验或证实在网络服务中进行和发生的信息或资料的传输、发送、" +
                "查询的真实性和准确性之义务且不对该信息资料外泄、盗用及相应损失承担任何责任以及进行任何赔偿，对信息、资料的可靠信、 真实性与正确性不作任何明示或暗示担保；" +
                "本公司对网络服务是否会受病毒影响或其他任何损害不作任何明示或暗示的担保。" + "\n\n" +

                "九、用户责任" + "\n" +
                "用户需对自己在网上的行为承担法律责任。用户必须遵守中华人民共和国的各项法律、法规和法令，遵守网上一般道德规范及操守。" +
                "用户须承诺不传输或发送任何违反法 律法规、危害国家安全、以及具有骚扰性、辱骂性、恐吓性和庸俗淫秽的信息资料,用户不得干扰或扰乱星河金融网站的网络服务，" +
                "用户不得试图修改、变更、增加、减少、删除或以其它任何方式改变星河金融网站及其网络服务的内容、信息、数据、记录或其内在软件，" +
                "用户不得有其它有损星河利益之行为。若用户的行为不符合以上提到的服务条款，星河将有权独立判断取消该用户的服务账号。" + "\n\n" +

                "十、结束服务和身份的取消" + "\n" +
                "若用户对任何服务条款的内容、以后的条款修改有异议，或对星河金融网服务不满，则用户有以下权利：" + "\n" +
                "1、 不再使用星河金融网服务。 " + "\n" +
                "2、 通知星河金融网停止对该用户的服务。结束服务后，用户使用星河金融网服务的权利即刻中止。" +
                "此后，星河金融网不再对该用户承担任何义务。 任何用户有如下行为而导致其账户被取消，责任自负：" + "\n" +
                "(1)有违反服务条款的行为；" + " \n" +
                "(2)滥用所享受的权利；" + " \n" +
                "(3)提供虚假注册信息；" + " \n" +
                "(4)通过不正当手段参与星河金融网活动；" + " \n" +
                "(5)有损害其他用户的行为；" + " \n" +
                "(6)违反中国的法律、法规。 " +
                "星河可随时根据实际情况中断一项或多项网络服务。星河中断服务不需对任何个人或第三方负责。" + "\n\n" +

                "十一、内容的所有权" + "\n" +
                "星河网络服务内容包括但不限于：文字、软件、声音、图片、录像、图表、广告中的全部内容；电子邮件的全部内容；" +
                "星河为用户提供的其他信息。 所有这些内容受版权、商标、标签和其它财产所有权法律的保护." + "\n\n" +

                "十二、免责" + "\n" +
                "星河金融网将尽力提供一切可能的技术和设备维护用户的资料安全，并努力提供最好的服务。但出现下列情形之一的，" +
                "本公司对客户可能产生的 任何损失不承担责任，也不承担其它连带责任： " + "\n" +
                "(1)本公司因任何自然灾害、政府公告的传染性疾病、战争、恐怖主义袭击、社会动乱、骚乱、罢工、紧急状态或任何政府机关的强制性行政行为无法提供网络服务或履行其相关义务；" + "\n" +
                "(2)本公司因其他本公司不能预见、不能控制、不能避免的事件无法提供网络服务或履行其相关义务； " + "\n" +
                "(3)由于非故意或不可抗拒的原因（含系统维护和升级），导致的用户数据损失、服务停止；" + " \n" +
                "(4)由于电子设备、电子网络、通讯系统等原因，网络服务出现中断、停顿、延迟、数据错误等情况的；" + " \n" +
                "(5)用户授权星河公开、透露用户的信息或资料；" + " \n" +
                "(6)相关的法律法规或监管机构、司法机构要求星河提供用户的信息或资料；" + " \n" +
                "(7)用户身份被仿冒，账号或密码被窃取、盗用，或在任何其他情况下任何第三方盗用、冒用或未经许可擅自披露、使用或对外公开用户的信息或资料 ，以致用户信息资料外泄及被盗用；" + " \n" +
                "(8)用户未遵守业务规则或其他本公司规定的程序，包括但不限于隐瞒、伪造身份、提供虚假资料等；" + " \n" +
                "(9)法律、法规、法令限制或禁止网络服务进行的；" + " \n" +
                "(10)用户的上网设备与本公司系统不相匹配，造成无法进行网络服务；" + " \n" +
                "(11)其他任何妨碍本公司正常地提供网络服务的情形。" + "\n\n" +

                "十三、法律" + "\n" +
                "(1)本公司提供的网络服务及用户接受和使用该等服务的行为也将受制于本公司不时发布或修改的业务规则。" +
                "用户确认已经详细阅读上述各项规则 、条款、提示等内容，并已完 全理解这些规则、条款、提示等内容的词语和其法律含义。" +
                "用户同意严格遵守上述各项规则、条款和提示。 " + "\n" +
                "(2)星河保留对星河金融网的最终解释权。" + "\n" +
                "(3)星河金融网保留在任何时刻，变动或更新本服务条款全部或部分内容的权利。该等修改无须向用户或任何第三方作特别告知或专门通知。");

    }


}
