/*
 * Stand-in for the kindergarten's server: the child-watch server (http://api.example:8095/WatchServer/watchServerControl/<name>.do)
 * and the pay server (http://pay-server.example:8088/PayControl/<name>.do). Billing: an order is never paid here
 * unless a test calls StubServer.markOrderPaid; until then the pay calls answer "unpaid".
 */
package stubserver;

import java.util.Map;
import java.util.Random;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Account;
import stubserver.Store.Order;
import stubserver.Store.Product;
import stubserver.Store.Student;
import stubserver.Store.Watch;

import static stubserver.MainApi.done;
import static stubserver.MainApi.ok;
import static stubserver.Store.fmt;
import static stubserver.Store.nz;
import static stubserver.Store.o;

final class WatchPayApi {

    private final StubServer srv;

    WatchPayApi(StubServer srv) {
        this.srv = srv;
    }

    private Watch watch(Req r) {
        Watch w = Store.find(srv.store.watches, r.need("serialnumber"));
        if (w == null) throw new Fail("设备不存在，请核对IMEI号");
        return w;
    }

    private Watch bound(Req r) {
        Watch w = watch(r);
        if (nz(w.student).isEmpty()) throw new Fail("设备未绑定");
        return w;
    }

    Object watch(String name, Req r) {
        Store d = srv.store;
        switch (name) {
            case "CheckDeveiceByGegist": {
                Watch w = watch(r);
                if (w.registered) throw new Fail("该设备已注册");
                if (nz(w.student).isEmpty()) throw new Fail("设备未绑定宝宝，请先由家长在家幼通中绑定");
                return done("设备可以注册");
            }
            case "message": {
                String phone = r.need("PhoneNum");
                // The code is only stored in memory and printed to standard output; no SMS goes
                // out in this stub, yet the reply still reports the code as sent.
                String code = String.format("%06d", new Random().nextInt(1000000));
                d.codes.put(phone, code);
                System.out.println("[stub sms] " + phone + " 验证码 " + code);
                return done("验证码已发送");
            }
            case "checkMessage": {
                String phone = r.need("PhoneNum");
                if (!r.need("authCodeStr").equals(d.codes.get(phone))) throw new Fail("验证码错误");
                d.codes.remove(phone);
                return done("验证成功");
            }
            case "addUserInfo": {
                Watch w = watch(r);
                if (w.registered) throw new Fail("该设备已注册");
                if (nz(w.student).isEmpty()) throw new Fail("设备未绑定宝宝，请先由家长在家幼通中绑定");
                String phone = r.need("familyAccount");
                if (d.account(phone) != null) throw new Fail("该手机号已注册");
                // 注册的是手表所绑定宝宝的家庭的又一个账号（子账号），可用它登录家幼通
                Account a = new Account();
                a.login = a.mobile = a.name = phone;
                a.password = r.need("familyPassword");
                a.student = w.student;
                a.type = 2;
                d.accounts.add(a);
                w.account = a.login;
                w.password = a.password;
                w.registered = true;
                return done("注册成功");
            }
            case "CheckDeveice": {
                Watch w = watch(r);
                Student s = d.student(r.need("studentGuid"));
                if (!nz(w.student).isEmpty() && !w.student.equals(s.guid)) throw new Fail("该设备已被其他宝宝绑定");
                Watch old = d.watchOf(s.guid);
                if (old != null && old != w) throw new Fail("宝宝已绑定其他设备，请先解绑");
                w.student = s.guid;
                return done("绑定成功");
            }
            case "GetDeviceDetial": {
                Watch w = bound(r);
                return ok(o("__type", "DeviceDetail", "Serialnumber", w.imei, "DeviceTypeID", "SHX520",
                        "DeviceOnLineState", w.online ? "1" : "0", "DeviceState", w.online ? "1" : "0", "DeviecName", nz(w.name),
                        "TelPhoneNum", nz(w.watchPhone), "Signal", nz(w.signal), "Speed", nz(w.speed), "Course", nz(w.course),
                        "Lng", w.lng, "Lat", w.lat, "BLng", w.blng, "BLat", w.blat,
                        "OffsetLng", diff(w.blng, w.lng), "OffsetLat", diff(w.blat, w.lat), "Lty", w.lty,
                        "Electricity", w.electricity, "GpsTime", fmt(w.gpsTime, "yy-MM-dd HH:mm:ss"),
                        "LastAcitivtyTime", fmt(w.gpsTime, "yyyy-MM-dd HH:mm:ss"), "DeviceIcon", "", "gfWidth", "", "OutTime", "",
                        "AlarmStr", "", "SHX520_bluetoothState", "0", "SHX520_BluetoothSignal", "0", "SHX520_BluetoothSignalTime", ""));
            }
            case "SelectFamilyNum": {
                Watch w = bound(r);
                Student s = d.student(w.student);
                return ok(o("cloudId", w.imei, "userName", s.name, "loginName", nz(w.account), "passWord", nz(w.password),
                        "watchPhoneNumber", nz(w.watchPhone), "fatherPhoneNumber", nz(w.father), "motherPhoneNumber", nz(w.mother),
                        "sosPhoneNumber", nz(w.sos), "listenNumber", nz(w.listen), "imeinumber", w.imei, "studentGuid", w.student));
            }
            case "UpdateFamilyNum": {
                Watch w = bound(r);
                w.father = r.s("fatherPhoneNumber", w.father);
                w.mother = r.s("motherPhoneNumber", w.mother);
                w.sos = r.s("sosPhoneNumber", w.sos);
                w.listen = r.s("listenNumber", w.listen);
                w.watchPhone = r.s("watchPhoneNumber", w.watchPhone);
                return done("保存成功");
            }
            case "SHX520SetListenNo": {
                Watch w = bound(r);
                String listen = r.need("ListenNo");
                Map<String, Object> m = command(w, "监听指令已发送");
                w.listen = listen;
                return m;
            }
            case "SHX520FindDevice":
                return command(bound(r), "寻找手表指令已发送");
            case "SHX520SendSMS":
                r.need("smscontext");
                return command(bound(r), "短信已发送");
            case "findConfig": {
                Watch w = bound(r);
                return ok(o("Flag", w.firewall, "shutPowerTime", nz(w.shutPowerTime), "shutPowerMode", nz(w.shutPowerMode),
                        "workMode", nz(w.workMode)));
            }
            case "SHX520SetWorkMode": {
                Watch w = bound(r);
                String mode = r.need("workMode");
                Map<String, Object> m = command(w, "设置成功");
                w.workMode = mode;
                return m;
            }
            case "SHX520FireWallSetting": {
                Watch w = bound(r);
                boolean on = Boolean.parseBoolean(r.need("Flag"));
                Map<String, Object> m = command(w, on ? "防火墙已开启" : "防火墙已关闭");
                w.firewall = on;
                return m;
            }
            case "setShutPowerTime": {
                Watch w = bound(r);
                w.shutPowerTime = r.need("shutPowerTime");
                w.shutPowerMode = "1";
                return done("定时关机已设置");
            }
            case "shutTiming": {
                Watch w = bound(r);
                w.shutPowerMode = "0";
                return done("定时关机已关闭");
            }
            case "SHX520RemotePowerSet": {
                Watch w = bound(r);
                int power = r.i("power", -1);
                if (power != 0 && power != 1) throw new Fail("缺少参数: power");
                Map<String, Object> m = command(w, power == 0 ? "关机指令已发送" : "重启指令已发送");
                // Power-off and restart only change the stored online flag: 0 marks the watch
                // offline and 1 keeps it online.
                w.online = power == 1;
                return m;
            }
            case "SHX520Factory": {
                Watch w = bound(r);
                w.student = "";
                w.father = w.mother = w.sos = w.listen = w.watchPhone = "";
                w.firewall = false;
                w.shutPowerMode = "0";
                w.workMode = "1";
                return done("已恢复出厂设置");
            }
            default:
                return null;
        }
    }

    /**
     * This checks only the watch's in-memory online flag before returning success; nothing is
     * passed on to a device in this stub, although the success messages say the instruction was
     * sent.
     */
    private static Map<String, Object> command(Watch w, String message) {
        if (!w.online) throw new Fail("手表不在线");
        return done(message);
    }

    private static String diff(String a, String b) {
        return String.format("%.6f", Double.parseDouble(a) - Double.parseDouble(b));
    }

    // ---------------- pay server ----------------

    Object pay(String name, Req r) {
        Store d = srv.store;
        switch (name) {
            case "getfindProduct": {
                Student s = d.student(r.need("studentGuid"));
                if (!r.need("kindId").equals(d.kindergarten.id)) throw new Fail("幼儿园不存在");
                Product p = d.product(r.need("ntype"));
                Order o = new Order();
                o.no = "KF" + System.currentTimeMillis() + d.newId();
                o.student = s.guid;
                o.ntype = p.ntype;
                o.numbers = 1;
                o.created = Store.now();
                d.orders.put(o.no, o);
                return order(d, o, "下单成功");
            }
            case "updateNumbers": {
                Order o = d.orders.get(r.need("out_Reade_No"));
                if (o == null || !o.student.equals(r.need("studentGuid"))) throw new Fail("订单不存在");
                if (o.paid) throw new Fail("订单已支付");
                int n = r.i("inNumber", 0);
                if (n < 1) throw new Fail("购买数量错误");
                o.numbers = n;
                return order(d, o, "修改成功");
            }
            case "getOutMessage": {
                Student s = d.student(r.need("studentGuid"));
                Product p = d.product(r.need("ntype"));
                int n = Math.max(1, r.i("inNumber", 1)) * p.months;
                return ok(o("OUTDATES", fmt(s.cameraUntil, "yyyy-MM-dd"),
                        "OVERDATES", fmt(Store.addMonths(s.cameraUntil, n), "yyyy-MM-dd")));
            }
            case "payInfo": {
                Student s = d.student(r.need("StudentGuid"));
                Order last = null;
                for (Order o : d.orders.values()) if (o.student.equals(s.guid)) last = o;
                if (last == null) throw new Fail("订单不存在");
                if (!last.paid) throw new Fail("订单未支付");
                return done("支付成功，视频监控服务有效期至" + fmt(s.cameraUntil, "yyyy-MM-dd"));
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> order(Store d, Order o, String message) {
        Product p = d.product(o.ntype);
        Student s = d.student(o.student);
        String amount = new java.math.BigDecimal(p.price).multiply(java.math.BigDecimal.valueOf(o.numbers)).setScale(2).toPlainString();
        String subject = p.subject + "（" + o.numbers * p.months + "个月）";
        String info = "partner=\"" + p.partner + "\"&seller_id=\"" + p.seller + "\"&out_trade_no=\"" + o.no
                + "\"&subject=\"" + subject + "\"&body=\"" + s.name + "\"&total_fee=\"" + amount
                + "\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        Map<String, Object> m = ok(o("OUT_READE_NO", o.no, "ORDERINFO", info, "RSA_PRIVATE", "stub-rsa-key-not-for-signing",
                "PARTNER", p.partner, "SELLER", p.seller, "SUBJECT", subject, "PRICE", p.price, "NUMBERS", String.valueOf(o.numbers),
                "AMOUNT", amount, "OVERDATES", fmt(Store.addMonths(s.cameraUntil, o.numbers * p.months), "yyyy-MM-dd")));
        m.put("m_strMessage", message);
        return m;
    }
}
