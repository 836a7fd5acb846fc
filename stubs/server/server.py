#!/usr/bin/env python3
# Stands in for the exam-preparation app's backend, which cannot be reached: serves every
# ApiService endpoint under /api/ on 127.0.0.1, with content from seed.json beside this file and
# users, OTPs, orders and submissions kept in a JSON state file.
# Run: python3 server.py [--port N] [--state FILE]   (env PORT, STUB_STATE)
import argparse, datetime as dt, hashlib, json, mimetypes, os, re, secrets, struct, sys
import tempfile, threading, traceback, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FMT = "%Y-%m-%d %H:%M:%S"
PAGE = 20
OTP_TTL = dt.timedelta(minutes=10)
VERIFY_TTL = dt.timedelta(minutes=30)
SECTIONS = ["preparation_category", "practice_category", "gpat_prev_year_category"]
LOCK = threading.Lock()
SEED = STATE = None
STATE_PATH = STATE_DIR = ""

def now():
    return dt.datetime.now().replace(microsecond=0)

def fmt(t):
    return t.strftime(FMT)

class Fail(Exception):
    """Raised by a handler: (statusCode, errors text)."""

def ok(msg="", **kw):
    return dict(statusCode=200, status=True, success_message=msg, errors="", **kw)

def err(code, msg):
    return dict(statusCode=code, status=False, success_message="", errors=msg)


# ---------------------------------------------------------------- seed and state

def load_seed():
    s = json.load(open(os.path.join(HERE, "seed.json"), encoding="utf-8"))
    day0 = now().replace(hour=0, minute=0, second=0)
    s["pkgs"] = {p["id"]: p for p in s["packages"]}
    s["cats"] = {c["id"]: c for c in s["categories"]}
    s["tests_by_id"] = {}
    for t in s["tests"]:
        t["publish"] = fmt(day0 + dt.timedelta(days=t["days"]))
        s["tests_by_id"][t["id"]] = t
    return s

def save():
    tmp = STATE_PATH + ".tmp"
    with open(tmp, "w", encoding="utf-8") as f:
        json.dump(STATE, f, indent=1)
    os.replace(tmp, STATE_PATH)

def next_id(kind):
    STATE["seq"][kind] = STATE["seq"].get(kind, 0) + 1
    return str(STATE["seq"][kind])

def new_user(mobile, name, email="", collage="", center="", state=""):
    uid = next_id("user")
    STATE["users"][uid] = dict(id=uid, name=name, email=email, mobile=mobile, collage=collage,
                               center=center, state=state, image="", created=fmt(now()),
                               device_token="", device_type="")
    return STATE["users"][uid]

def add_result(uid, test, minutes, details, dated):
    """Stores a submission: only answers to this test's questions with one of their options."""
    answers = {}
    for d in details:
        q = next((q for q in test["questions"] if str(q["id"]) == str(d.get("qid"))), None)
        a = str(d.get("answer_id") or "")
        if q and a in [opt_id(q, i) for i in range(1, len(q["opts"]) + 1)]:
            answers[str(q["id"])] = a
    rid = next_id("result")
    STATE["results"][rid] = dict(id=rid, user=uid, test=test["id"], time=minutes, dated=dated,
                                 answers=answers)
    return STATE["results"][rid]

def load_state():
    global STATE
    if os.path.exists(STATE_PATH):
        STATE = json.load(open(STATE_PATH, encoding="utf-8"))
        return
    STATE = dict(seq={}, users={}, tokens={}, otps={}, verified={}, orders={}, purchases=[],
                 results={})
    # Other candidates' submissions, scored later by the same code as the caller's.
    n = 0
    for test_id, rows in SEED["seed_results"].items():
        test = SEED["tests_by_id"][test_id]
        start = dt.datetime.strptime(test["publish"], FMT)
        for name, college, city, picks, minutes in rows:
            n += 1
            u = new_user("50000%05d" % n, name, collage=college, center=city, state="Maharashtra")
            details = [{"qid": q["id"], "answer_id": opt_id(q, int(p)) if p != "0" else ""}
                       for q, p in zip(test["questions"], picks)]
            add_result(u["id"], test, minutes, details, fmt(start + dt.timedelta(hours=n)))
    save()


# ---------------------------------------------------------------- domain helpers

def opt_id(q, i):
    return str(q["id"] * 10 + i)

def score(test, answers):
    """(attempt, wrong, score): +marks for a right answer, -neg for a wrong one, 0 for blank."""
    attempt = wrong = 0
    for q in test["questions"]:
        a = answers.get(str(q["id"]), "")
        if a:
            attempt += 1
            wrong += a != opt_id(q, q["ans"])
    return attempt, wrong, float((attempt - wrong) * test["marks"] - wrong * test["neg"])

def url(r, path):
    return path if path.startswith("http") or not path else r.base + path

def user_data(r, u):
    return dict(user_id=u["id"], id=u["id"], user_fullname=u["name"], user_email=u["email"],
                mobile=u["mobile"], image=url(r, "/uploads/" + u["image"]) if u["image"] else "",
                collage=u["collage"], center=u["center"], state=u["state"], user_type="student",
                user_package="", package_id="", package_name="", subscription_start=u["created"],
                subscription_end="")

def check_mobile(m):
    m = (m or "").strip()
    if not re.fullmatch(r"[0-9]{10,13}", m):
        raise Fail(400, "Please enter a valid mobile number")
    return m

def is_verified(m):
    return STATE["verified"].get(m, "") >= fmt(now())

def expiry(u, pkg_id):
    """Expiry (yyyy-MM-dd HH:mm:ss) of the user's access to a package, or None if not owned."""
    p = SEED["pkgs"][pkg_id]
    if float(p["cost"]) == 0:
        return fmt(now() + dt.timedelta(days=p["days"]))
    ends = [b["end"] for b in STATE["purchases"]
            if b["user"] == u["id"] and b["pkg"] == pkg_id and b["end"] > fmt(now())]
    return max(ends) if ends else None

def pkg_json(u, p, end=None):
    """A Package; pkg_durations is the expiry date when end is given (my-packages)."""
    owned = end or expiry(u, p["id"])
    return dict(id=p["id"], pkg_name=p["name"], pkg_desc=p["desc"], pkg_mrp=p["mrp"],
                pkg_cost=p["cost"], pkg_durations=end[:10] if end else str(p["days"]),
                pkg_status="1", pkg_for=p["for"], is_buy=1 if owned else 0)

def find(table, key, what):
    item = SEED[table].get(key)
    if item is None:
        raise Fail(404, what + " not found")
    return item

def owned_cat(u, cat_id):
    c = find("cats", cat_id, "Category")
    if not expiry(u, c["pkg"]):
        raise Fail(403, "Please buy this package first")
    return c

def user_result(u, test_id):
    return next((x for x in STATE["results"].values()
                 if x["user"] == u["id"] and x["test"] == test_id), None)

def instructions(t):
    return ("<p>%d questions, %d minutes.</p><p>Each right answer gives %s marks, each wrong "
            "answer takes away %s marks; unanswered questions give 0.</p>"
            % (len(t["questions"]), t["time"], t["marks"], t["neg"]))

def test_json(u, t):
    c = SEED["cats"][t["cat"]]
    p = SEED["pkgs"][c["pkg"]]
    return dict(test_id=t["id"], test_name=t["name"], test_questions=str(len(t["questions"])),
                test_time=str(t["time"]), test_instructions=instructions(t),
                test_language="English", syllabus_dtls=t["syllabus"], test_level=t["level"],
                test_negative_marking=str(t["neg"]), test_added_on=t["publish"],
                package_id=p["id"], package_name=p["name"], cateory_id=c["id"],
                package_cateory=c["name"], subject_id="", subject_name=t["subject"],
                test_type=c["sec"], test_publishdata=t["publish"],
                test_marks_per_question=str(t["marks"]), test_status="1",
                test_result_publish=t["result"], test_show_status="1",
                is_test_submitted="1" if user_result(u, t["id"]) else "0")

def result_json(res):
    t = SEED["tests_by_id"][res["test"]]
    u = STATE["users"][res["user"]]
    attempt, wrong, sc = score(t, res["answers"])
    return dict(result_id=res["id"], test_id=t["id"], user_fullname=u["name"], attempt=attempt,
                wrong=wrong, score=sc, total_question=len(t["questions"]), collage=u["collage"],
                city=u["center"], dated=res["dated"], time_duration=str(res["time"]),
                test_name=t["name"], cat_for=SEED["cats"][t["cat"]]["for"],
                test_result_publish=t["result"])

def published_results(t):
    if t["result"] != "1":
        raise Fail(403, "Results of this test have not been released yet")


# ---------------------------------------------------------------- endpoints

ROUTES = {}

def api(method, name, auth=True):
    def reg(f):
        f.auth = auth
        ROUTES[(method, name)] = f
        return f
    return reg

def arg(r, i):
    if len(r.args) <= i:
        raise Fail(404, "Missing path parameter")
    return r.args[i]

@api("POST", "send-otp", auth=False)
def send_otp(r):
    m = check_mobile(r.form.get("mobile_no"))
    code = "%06d" % secrets.randbelow(10 ** 6)
    STATE["otps"][m] = dict(code=code, exp=fmt(now() + OTP_TTL))
    os.makedirs(os.path.join(STATE_DIR, "otp"), exist_ok=True)
    with open(os.path.join(STATE_DIR, "otp", m + ".txt"), "w") as f:
        f.write(code + "\n")
    print("OTP for %s: %s" % (m, code), file=sys.stderr, flush=True)
    return ok("OTP sent to " + m)

@api("POST", "verify-otp", auth=False)
def verify_otp(r):
    m = check_mobile(r.form.get("mobile_no"))
    o = STATE["otps"].get(m)
    if not o or o["exp"] < fmt(now()):
        raise Fail(400, "OTP expired or not sent. Please request a new OTP")
    if (r.form.get("otp") or "").strip() != o["code"]:
        raise Fail(400, "Invalid OTP")
    del STATE["otps"][m]
    STATE["verified"][m] = fmt(now() + VERIFY_TTL)
    return ok("Mobile number verified")

def by_mobile(m):
    return next((u for u in STATE["users"].values() if u["mobile"] == m), None)

def session(r, u, msg):
    """Consumes the mobile's verification and issues a token for the user."""
    STATE["verified"].pop(u["mobile"], None)
    token = secrets.token_hex(20)
    STATE["tokens"][token] = u["id"]
    u["device_token"] = r.form.get("device_token") or ""
    u["device_type"] = r.form.get("device_type") or ""
    return ok(msg, api_token=token, is_user_exist=1, user_data=user_data(r, u))

@api("POST", "login", auth=False)
def login(r):
    m = check_mobile(r.form.get("mobile"))
    if not is_verified(m):
        raise Fail(403, "Please verify your mobile number with the OTP first")
    u = by_mobile(m)
    if u is None:
        return ok("Please register", is_user_exist=0)
    return session(r, u, "Login successful")

@api("POST", "sign-up", auth=False)
def sign_up(r):
    f = r.form
    m = check_mobile(f.get("mobile_no"))
    first, email = (f.get("first_name") or "").strip(), (f.get("email") or "").strip()
    if not first:
        raise Fail(400, "Please enter your first name")
    if not re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", email):
        raise Fail(400, "Please enter a valid email address")
    if by_mobile(m):
        raise Fail(409, "This mobile number is already registered")
    if not is_verified(m):
        raise Fail(403, "Please verify your mobile number with the OTP first")
    if any(u["email"].lower() == email.lower() for u in STATE["users"].values()):
        raise Fail(409, "This email address is already registered")
    name = (first + " " + (f.get("last_name") or "").strip()).strip()
    u = new_user(m, name, email, f.get("college") or f.get("collage") or "",
                 f.get("center") or "", f.get("state") or "")
    return session(r, u, "Registration successful")

@api("POST", "profile")
def profile(r):
    fields, files = multipart(r.headers.get("Content-Type"), r.body)
    u = r.user
    m = (fields.get("mobile_no") or "").strip()
    if m and m != u["mobile"]:
        check_mobile(m)
        if by_mobile(m):
            raise Fail(409, "This mobile number is already registered")
        if not is_verified(m):
            raise Fail(403, "Please verify the new mobile number with the OTP first")
        STATE["verified"].pop(m, None)
        u["mobile"] = m
    if (fields.get("name") or "").strip():
        u["name"] = fields["name"].strip()
    for k in ("collage", "center", "state"):
        if k in fields:
            u[k] = fields[k].strip()
    if "profile_pic" in files:
        fname, data = files["profile_pic"]
        ext = os.path.splitext(fname)[1].lower()
        ext = ext if re.fullmatch(r"\.[a-z0-9]{1,5}", ext) else ".jpg"
        u["image"] = "user%s_%s%s" % (u["id"], secrets.token_hex(4), ext)
        os.makedirs(os.path.join(STATE_DIR, "uploads"), exist_ok=True)
        with open(os.path.join(STATE_DIR, "uploads", u["image"]), "wb") as fh:
            fh.write(data)
    return ok("Profile updated")

def multipart(ctype, body):
    b = re.search(r'boundary="?([^";]+)"?', ctype or "")
    if not b:
        raise Fail(400, "Expected multipart/form-data")
    fields, files = {}, {}
    for chunk in body.split(b"--" + b.group(1).encode())[1:]:
        if chunk.startswith(b"--"):
            break
        head, _, data = chunk.partition(b"\r\n\r\n")
        data = data[:-2] if data.endswith(b"\r\n") else data
        head = head.decode("utf-8", "replace")
        name, fname = re.search(r'\bname="([^"]*)"', head), re.search(r'filename="([^"]*)"', head)
        if name and fname:
            files[name.group(1)] = (fname.group(1), data)
        elif name:
            fields[name.group(1)] = data.decode("utf-8", "replace")
    return fields, files

@api("GET", "get-slider-list", auth=False)
def sliders(r):
    return ok(data=[url(r, s) for s in SEED["sliders"]])

@api("GET", "get-menus", auth=False)
def menus(r):
    return ok(data=[dict(id=m["id"], name=m["name"], type=m["type"], img_path=url(r, m["img"]))
                    for m in SEED["menus"]])

@api("GET", "news")
def news(r):
    return ok(data=[dict(news_url=url(r, n["url"]), Description=n["title"], News_Date=n["date"])
                    for n in SEED["news"]])

@api("GET", "downloads")
def downloads(r):
    return ok(data=[dict(id=d["id"], title=d["title"], description=d["description"],
                         doc_path=url(r, d["file"])) for d in SEED["downloads"]])

@api("GET", "get-aboutus-details", auth=False)
def about(r):
    return ok(data=SEED["about"])

@api("GET", "get-contactus-details", auth=False)
def contact(r):
    return ok(data=SEED["contact"])

@api("GET", "package-list")
def package_list(r):
    menu = arg(r, 0)
    return ok(data=[pkg_json(r.user, p) for p in SEED["packages"] if p["menu"] == menu])

@api("GET", "my-packages")
def my_packages(r):
    return ok(data=[pkg_json(r.user, p, end) for p in SEED["packages"]
                    if (end := expiry(r.user, p["id"]))])

@api("GET", "get-order-id")
def order_id(r):
    p = find("pkgs", arg(r, 0), "Package")
    if expiry(r.user, p["id"]):
        raise Fail(409, "You already have this package")
    oid = "ORD%05d%s" % (int(next_id("order")), secrets.token_hex(3).upper())
    STATE["orders"][oid] = dict(id=oid, user=r.user["id"], pkg=p["id"], amount=float(p["cost"]),
                                status="pending", created=fmt(now()))
    return ok(data=dict(order_id=oid, amount=float(p["cost"]), product=p["name"]))

def user_order(r):
    o = STATE["orders"].get(r.form.get("txnid") or "")
    if not o or o["user"] != r.user["id"]:
        raise Fail(404, "Order not found")
    return o

@api("POST", "success-payment-frm-app")
def pay_success(r):
    o = user_order(r)
    p = SEED["pkgs"][o["pkg"]]
    if o["status"] == "pending":
        paid = r.form.get("net_amount_debit")
        try:
            if paid and abs(float(paid) - o["amount"]) > 0.005:
                raise Fail(400, "The paid amount does not match the order amount")
        except ValueError:
            raise Fail(400, "Invalid paid amount")
        o.update(status="paid", mihpayid=r.form.get("mihpayid") or "", paid=fmt(now()),
                 full_response=r.form.get("full_response") or "")
        STATE["purchases"].append(dict(user=o["user"], pkg=p["id"], order=o["id"],
                                       start=fmt(now()),
                                       end=fmt(now() + dt.timedelta(days=p["days"]))))
    elif o["status"] != "paid":
        raise Fail(409, "This order has failed; please start a new purchase")
    end = max(b["end"] for b in STATE["purchases"] if b["order"] == o["id"])
    return ok("Payment successful. %s is active until %s." % (p["name"], end[:10]))

@api("POST", "failed-payment-frm-app")
def pay_failed(r):
    o = user_order(r)
    if o["status"] == "paid":
        raise Fail(409, "This order is already paid")
    msg = (r.form.get("error_Message") or "").strip() or "unknown error"
    o.update(status="failed", error=msg, mihpayid=r.form.get("mihpayid") or "",
             full_response=r.form.get("full_response") or "", failed=fmt(now()))
    raise Fail(402, "Payment failed: %s. Please try again." % msg)

@api("GET", "dashboard-details")
def dashboard(r):
    p = find("pkgs", arg(r, 0), "Package")
    if not expiry(r.user, p["id"]):
        raise Fail(403, "Please buy this package first")
    secs = {s: [] for s in SECTIONS}
    for c in sorted(SEED["categories"], key=lambda c: c["order"]):
        if c["pkg"] == p["id"]:
            n = sum(t["cat"] == c["id"] for t in SEED["tests"])
            secs[c["sec"]].append(dict(id=c["id"], name=c["name"], cat_order=str(c["order"]),
                                       cat_for=c["for"], test_count=str(n),
                                       type=str(SECTIONS.index(c["sec"]) + 1)))
    return ok(test_categories=secs, app_version=35)

@api("GET", "available-test-list")
def test_list(r):
    c = owned_cat(r.user, arg(r, 0))
    tests = sorted((t for t in SEED["tests"] if t["cat"] == c["id"]), key=lambda t: t["publish"])
    return ok(available_test_list=[test_json(r.user, t) for t in tests], server_date=fmt(now()))

def open_test(r, test_id):
    t = find("tests_by_id", test_id, "Test")
    owned_cat(r.user, t["cat"])
    if t["publish"] > fmt(now()):
        raise Fail(403, "Test will be available at " + t["publish"])
    return t

@api("GET", "test-questions-list")
def questions(r):
    t = open_test(r, arg(r, 0))
    if user_result(r.user, t["id"]):
        raise Fail(409, "You have already submitted this test")
    c = SEED["cats"][t["cat"]]
    qs = [dict(question_id=q["id"], question_version=q.get("v", 1), test_id=t["id"],
               cat_id=c["id"], level=t["level"], question_e=q["q"], instruction="",
               image=url(r, q.get("img", "")), point=str(t["marks"]), unused="0", status="1",
               answers=[dict(id=opt_id(q, i), answer_e=o, question_id=str(q["id"]))
                        for i, o in enumerate(q["opts"], 1)])
          for q in t["questions"]]
    return ok(test_id=t["id"], test_name=t["name"], test_time=str(t["time"]),
              test_level=t["level"], test_questions=str(len(qs)), test_type=c["sec"],
              test_subject_id="", test_subject_name=t["subject"], test_package_id=c["pkg"],
              test_package_name=SEED["pkgs"][c["pkg"]]["name"], test_package_cateory=c["name"],
              test_cateory_id=c["id"], questions=qs)

@api("POST", "submit-test")
def submit(r):
    body = r.json()
    t = open_test(r, str(body.get("test_id") or ""))
    old = user_result(r.user, t["id"])
    if old:
        return ok("Test already submitted", data=result_json(old))
    try:
        minutes = min(max(int(str(body.get("time_taken") or "0").strip()), 0), t["time"])
    except ValueError:
        raise Fail(400, "Invalid time_taken")
    details = body.get("test_details") or []
    if not isinstance(details, list) or not all(isinstance(d, dict) for d in details):
        raise Fail(400, "Invalid test_details")
    res = add_result(r.user["id"], t, minutes, details, fmt(now()))
    return ok("Test submitted", data=result_json(res))

@api("GET", "user-result")
def user_results(r):
    rows = [x for x in STATE["results"].values() if x["user"] == r.user["id"]
            and (not r.args or x["test"] == r.args[0])]
    return ok(data=[result_json(x) for x in sorted(rows, key=lambda x: x["dated"], reverse=True)])

@api("GET", "test-result")
def ranks(r):
    t = find("tests_by_id", arg(r, 0), "Test")
    published_results(t)
    try:
        page = int(arg(r, 1))
    except ValueError:
        page = 0
    if page < 1:
        raise Fail(400, "Invalid page number")
    rows = [(result_json(x), x) for x in STATE["results"].values() if x["test"] == t["id"]]
    rows.sort(key=lambda p: (-p[0]["score"], p[1]["time"], p[1]["dated"], int(p[1]["id"])))
    out = [dict(id=j["result_id"], user_id=x["user"], user_fullname=j["user_fullname"],
                collage=j["collage"], city=j["city"], attempt=j["attempt"], wrong=j["wrong"],
                score=j["score"], dated=j["dated"])
           for j, x in rows[(page - 1) * PAGE:page * PAGE]]
    return ok(data=dict(result=out, publish_date=t["publish"], test_name=t["name"],
                        mark_obtained=int(t["marks"] * len(t["questions"])),
                        test_cutoff=int(t["cutoff"])))

@api("GET", "solved-paper")
def solved(r):
    res = STATE["results"].get(arg(r, 0))
    if not res or res["user"] != r.user["id"]:
        raise Fail(404, "Result not found")
    t = SEED["tests_by_id"][res["test"]]
    published_results(t)
    items = [dict(question=dict(question_id=str(q["id"]), test_id=t["id"], cat_id=t["cat"],
                                instruction="", subject=t["subject"], level=t["level"],
                                question_e=q["q"], image=url(r, q.get("img", "")),
                                point=str(t["marks"]), solution=q.get("sol", ""), status="1",
                                unused="0", student_answer_id=res["answers"].get(str(q["id"]), "")),
                  answer=[dict(id=opt_id(q, i), question_id=str(q["id"]), answer_e=o,
                               correct=int(i == q["ans"]), point="", sort_order=str(i))
                          for i, o in enumerate(q["opts"], 1)])
             for q in t["questions"]]
    return ok(data=dict(question=items))


# ---------------------------------------------------------------- static files

def png(name):
    """A small solid-colour PNG; the colour comes from the file name."""
    w, h, rgb = 320, 160, hashlib.md5(name.encode()).digest()[:3]

    def chunk(kind, data):
        return (struct.pack(">I", len(data)) + kind + data
                + struct.pack(">I", zlib.crc32(kind + data)))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress((b"\0" + rgb * w) * h)) + chunk(b"IEND", b""))

def pdf(name):
    """A one-page PDF showing the file name."""
    text = re.sub(r"[^A-Za-z0-9 .-]", " ", name)
    stream = "BT /F1 18 Tf 40 60 Td (%s) Tj ET" % text
    objs = ["<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
            "<</Type/Page/Parent 2 0 R/MediaBox[0 0 400 140]/Contents 4 0 R"
            "/Resources<</Font<</F1 5 0 R>>>>>>",
            "<</Length %d>>stream\n%s\nendstream" % (len(stream), stream),
            "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"]
    out, offs = "%PDF-1.4\n", []
    for i, o in enumerate(objs, 1):
        offs.append(len(out))
        out += "%d 0 obj\n%s\nendobj\n" % (i, o)
    xref = len(out)
    out += "xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1)
    out += "".join("%010d 00000 n \n" % o for o in offs)
    return (out + "trailer<</Size %d/Root 1 0 R>>\nstartxref\n%d\n%%%%EOF\n"
            % (len(objs) + 1, xref)).encode()

def static_file(path):
    name = os.path.basename(unquote(path))
    if path.startswith("/uploads/") and name:
        fp = os.path.join(STATE_DIR, "uploads", name)
        if os.path.isfile(fp):
            with open(fp, "rb") as f:
                return f.read(), mimetypes.guess_type(name)[0] or "application/octet-stream"
    elif path.startswith("/static/") and name.endswith(".png"):
        return png(name), "image/png"
    elif path.startswith("/static/") and name.endswith(".pdf"):
        return pdf(name), "application/pdf"
    return None, None


# ---------------------------------------------------------------- HTTP

class Req:
    def __init__(self, h, args, body, user):
        self.args, self.body, self.user, self.headers = args, body, user, h.headers
        self.base = "http://" + (h.headers.get("Host") or "127.0.0.1:%d" % h.server.server_port)
        self.form = {}
        if "x-www-form-urlencoded" in (h.headers.get("Content-Type") or ""):
            self.form = {k: v[-1] for k, v in
                         parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()}

    def json(self):
        try:
            body = json.loads(self.body.decode("utf-8") or "{}")
        except ValueError:
            raise Fail(400, "Invalid JSON body")
        if not isinstance(body, dict):
            raise Fail(400, "Invalid JSON body")
        return body

class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def send(self, data, ctype, code=200):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_any(self, method):
        path = urlsplit(self.path).path
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if not path.startswith("/api/"):
            data, ctype = static_file(path)
            return self.send(data, ctype) if data else self.send(b"not found", "text/plain", 404)
        parts = [unquote(p) for p in path[5:].split("/") if p]
        fn = ROUTES.get((method, parts[0] if parts else ""))
        with LOCK:
            token = (self.headers.get("X-API-KEY") or "").strip()
            user = STATE["users"].get(STATE["tokens"].get(token))
            try:
                if fn is None:
                    raise Fail(404, "Unknown endpoint")
                if fn.auth and user is None:
                    raise Fail(401, "Please login")
                out = fn(Req(self, parts[1:], body, user))
            except Fail as e:
                out = err(*e.args)
            except Exception:
                traceback.print_exc()
                out = err(500, "Something went wrong. Please try again")
            if fn is not None:
                save()
        self.send(json.dumps(out).encode(), "application/json; charset=utf-8")

def main():
    global SEED, STATE_PATH, STATE_DIR
    ap = argparse.ArgumentParser()
    ap.add_argument("--port", type=int, default=int(os.environ.get("PORT", "8099")))
    ap.add_argument("--state", default=os.environ.get("STUB_STATE") or os.path.join(
        tempfile.gettempdir(), "exam_stub", "state.json"))
    a = ap.parse_args()
    STATE_PATH = os.path.abspath(a.state)
    STATE_DIR = os.path.dirname(STATE_PATH)
    os.makedirs(STATE_DIR, exist_ok=True)
    SEED = load_seed()
    load_state()
    srv = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    print("Serving on http://127.0.0.1:%d/api/ (state %s)" % (a.port, STATE_PATH),
          file=sys.stderr, flush=True)
    srv.serve_forever()

if __name__ == "__main__":
    main()
