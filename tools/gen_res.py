#!/usr/bin/env python3
# -*- coding: utf-8 -*-
"""Resource generator for 家幼通: scans the Java sources and writes src/main/res.

Usage (from anywhere):  python3 tools/gen_res.py [-v]

It reads src/main/java and stubs/sdk, finds every R.<type>.<name> of the app's R
(com.galnefen.kindergartenfamily.ui.R, also reached as com.galnefen.kindergartenfamily.R)
and writes the resources that the code uses:

  layout/<name>.xml      the views that the code looks up in that layout, with the view
                         classes that the code casts them to (findViewById casts, ButterKnife
                         @InjectView fields and $$ViewInjector files, @OnClick/@OnCheckedChanged
                         targets, fragment containers, RemoteViews, adapters' item ids ...)
  values/ids.xml         every other R.id
  values/gen_*.xml       strings, colors, styles, arrays, dimens, attrs/declare-styleable ...
  drawable/<name>.png    a 1x1 transparent PNG per R.drawable name
  anim/<name>.xml        a short alpha/translate animation

Every file it writes carries the marker comment `<!-- generated -->` (a PNG carries it in a
tEXt chunk) and is rewritten on each run; generated files that are no longer needed are
removed. A file without the marker is hand-written: it is never touched, and every resource
it defines (layout file, values name of a type, drawable file, id) is left out here.
Python 3, standard library only.  -v prints where each layout's views come from.
"""

import os
import re
import struct
import sys
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC_DIRS = ['src/main/java', 'stubs/sdk']
RES = os.path.join(ROOT, 'src/main/res')
MARK = '<!-- generated -->'
APP_PKGS = ('com.galnefen.kindergartenfamily.ui', 'com.galnefen.kindergartenfamily')
ANDROID_NS = 'http://schemas.android.com/apk/res/android'
VERBOSE = '-v' in sys.argv

WARNINGS = []


def warn(msg):
    WARNINGS.append(msg)


# --------------------------------------------------------------------------------------
# View class knowledge: parents of the framework and library views (others come from the
# sources: src/main/java and stubs/sdk).
# --------------------------------------------------------------------------------------
W = 'android.widget.'
V = 'android.view.'
KNOWN_PARENT = {
    V + 'View': None,
    V + 'ViewGroup': V + 'View',
    V + 'SurfaceView': V + 'View',
    V + 'TextureView': V + 'View',
    V + 'ViewStub': V + 'View',
    W + 'TextView': V + 'View',
    W + 'EditText': W + 'TextView',
    W + 'AutoCompleteTextView': W + 'EditText',
    W + 'MultiAutoCompleteTextView': W + 'AutoCompleteTextView',
    W + 'Button': W + 'TextView',
    W + 'CompoundButton': W + 'Button',
    W + 'CheckBox': W + 'CompoundButton',
    W + 'RadioButton': W + 'CompoundButton',
    W + 'ToggleButton': W + 'CompoundButton',
    W + 'Switch': W + 'CompoundButton',
    W + 'CheckedTextView': W + 'TextView',
    W + 'Chronometer': W + 'TextView',
    W + 'DigitalClock': W + 'TextView',
    W + 'ImageView': V + 'View',
    W + 'ImageButton': W + 'ImageView',
    W + 'QuickContactBadge': W + 'ImageView',
    W + 'ProgressBar': V + 'View',
    W + 'AbsSeekBar': W + 'ProgressBar',
    W + 'SeekBar': W + 'AbsSeekBar',
    W + 'RatingBar': W + 'AbsSeekBar',
    W + 'LinearLayout': V + 'ViewGroup',
    W + 'RadioGroup': W + 'LinearLayout',
    W + 'TableLayout': W + 'LinearLayout',
    W + 'TableRow': W + 'LinearLayout',
    W + 'TabWidget': W + 'LinearLayout',
    W + 'ZoomControls': W + 'LinearLayout',
    W + 'NumberPicker': W + 'LinearLayout',
    W + 'SearchView': W + 'LinearLayout',
    W + 'RelativeLayout': V + 'ViewGroup',
    W + 'FrameLayout': V + 'ViewGroup',
    W + 'ScrollView': W + 'FrameLayout',
    W + 'HorizontalScrollView': W + 'FrameLayout',
    W + 'ViewAnimator': W + 'FrameLayout',
    W + 'ViewFlipper': W + 'ViewAnimator',
    W + 'ViewSwitcher': W + 'ViewAnimator',
    W + 'ImageSwitcher': W + 'ViewSwitcher',
    W + 'TextSwitcher': W + 'ViewSwitcher',
    W + 'TabHost': W + 'FrameLayout',
    W + 'DatePicker': W + 'FrameLayout',
    W + 'TimePicker': W + 'FrameLayout',
    W + 'MediaController': W + 'FrameLayout',
    W + 'CalendarView': W + 'FrameLayout',
    W + 'GridLayout': V + 'ViewGroup',
    W + 'AbsoluteLayout': V + 'ViewGroup',
    W + 'SlidingDrawer': V + 'ViewGroup',
    W + 'AdapterView': V + 'ViewGroup',
    W + 'AbsListView': W + 'AdapterView',
    W + 'ListView': W + 'AbsListView',
    W + 'ExpandableListView': W + 'ListView',
    W + 'GridView': W + 'AbsListView',
    W + 'AbsSpinner': W + 'AdapterView',
    W + 'Spinner': W + 'AbsSpinner',
    W + 'Gallery': W + 'AbsSpinner',
    W + 'VideoView': V + 'SurfaceView',
    'android.webkit.WebView': W + 'AbsoluteLayout',
    'android.widget.Checkable': None,          # interface
    'android.support.v4.view.ViewPager': V + 'ViewGroup',
    'android.support.v4.view.PagerTabStrip': 'android.support.v4.view.PagerTitleStrip',
    'android.support.v4.view.PagerTitleStrip': V + 'ViewGroup',
    'android.support.v4.widget.SwipeRefreshLayout': V + 'ViewGroup',
    'android.support.v4.widget.DrawerLayout': V + 'ViewGroup',
    'android.support.v4.widget.SlidingPaneLayout': V + 'ViewGroup',
    'android.support.v4.app.FragmentTabHost': W + 'TabHost',
    'se.emilsjolander.stickylistheaders.StickyListHeadersListView': W + 'FrameLayout',
    'com.etsy.android.grid.ExtendableListView': W + 'AbsListView',
    'com.etsy.android.grid.StaggeredGridView': 'com.etsy.android.grid.ExtendableListView',
    'com.etsy.android.grid.util.DynamicHeightImageView': W + 'ImageView',
    'com.etsy.android.grid.util.DynamicHeightTextView': W + 'TextView',
    'com.rengwuxian.materialedittext.MaterialEditText': W + 'EditText',
    'com.rengwuxian.materialedittext.MaterialAutoCompleteTextView': W + 'AutoCompleteTextView',
    'com.andreabaccega.widget.FormEditText': W + 'EditText',
    'com.andreabaccega.widget.FormAutoCompleteTextView': W + 'AutoCompleteTextView',
    'uk.co.senab.photoview.PhotoView': W + 'ImageView',
    'com.kyleduo.switchbutton.SwitchButton': W + 'CompoundButton',
    'com.ogaclejapan.smarttablayout.SmartTabLayout': W + 'HorizontalScrollView',
    'com.edmodo.cropper.CropImageView': W + 'FrameLayout',
    'com.daimajia.swipe.SwipeLayout': W + 'FrameLayout',
    'com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView': W + 'GridView',
}
# abstract or interface view types -> the concrete class written in the layout
CONCRETE = {
    V + 'ViewGroup': W + 'LinearLayout',
    W + 'AdapterView': W + 'ListView',
    W + 'AbsListView': W + 'ListView',
    W + 'CompoundButton': W + 'CheckBox',
    W + 'Checkable': W + 'CheckBox',
    W + 'AbsSpinner': W + 'Spinner',
    W + 'AbsSeekBar': W + 'SeekBar',
    W + 'ViewAnimator': W + 'ViewFlipper',
    'com.etsy.android.grid.ExtendableListView': 'com.etsy.android.grid.StaggeredGridView',
    'android.support.v4.view.PagerTitleStrip': 'android.support.v4.view.PagerTitleStrip',
}
INTERFACES = {W + 'Checkable'}
SIMPLE_ANDROID = {}
for _fq in KNOWN_PARENT:
    if _fq.startswith(('android.widget.', 'android.view.', 'android.webkit.')):
        SIMPLE_ANDROID[_fq.rsplit('.', 1)[1]] = _fq
SWIPE_REFRESH = 'android.support.v4.widget.SwipeRefreshLayout'
SWIPE_LAYOUT = 'com.daimajia.swipe.SwipeLayout'
SCROLL_TARGETS = (W + 'AbsListView', W + 'ScrollView', 'android.webkit.WebView',
                  'se.emilsjolander.stickylistheaders.StickyListHeadersListView')

# ButterKnife listener annotations: view type the listener needs
LISTENER_TYPES = {
    'OnClick': V + 'View', 'OnLongClick': V + 'View', 'OnFocusChange': V + 'View',
    'OnTouch': V + 'View', 'OnCheckedChanged': W + 'CompoundButton',
    'OnItemClick': W + 'AdapterView', 'OnItemLongClick': W + 'AdapterView',
    'OnItemSelected': W + 'AdapterView', 'OnTextChanged': W + 'TextView',
    'OnEditorAction': W + 'TextView', 'OnPageChange': 'android.support.v4.view.ViewPager',
}

# --------------------------------------------------------------------------------------
# Values the code shows or implies (names not listed get a plain value made from the name)
# --------------------------------------------------------------------------------------
STRING_TEXT = {
    'app_name': '家幼通',
    'already_collection': '已收藏',
    'already_praise': '已赞',
    'collection': '收藏',
    'praise': '赞',
    'comments_fail': '评论失败',
    'comments_success': '评论成功',
    'input_comments': '请输入评论内容',
    'info_send_fail': '信息发送失败',
    'send_success': '发送成功',
    # AboutUsActivity / SettingsActivity split these at the full-width colon "："
    'customer_service_hot_line': '客服热线：400-000-0000',
    'official_web': '官方网站：http://www.kindergarten.example/',
    'work_time': '工作时间：周一至周五 9:00-18:00',
    'living_small_helper': '生活小助手',
    'parenting_information': '育儿资讯',
    'video_on_demand': '视频点播',
    'service_running_background': '家幼通正在后台运行',
    'title_activity_about_me': '与我相关',
    'title_activity_about_us': '关于我们',
    'title_activity_create_photo_album': '创建相册',
    'title_activity_edit_photo_album': '编辑相册',
    'title_activity_edit_photo_album_description': '相册描述',
    'title_activity_edit_photo_album_name': '相册名称',
    'title_activity_garden_info': '园所信息',
    'title_activity_my_photo_album': '我的相册',
    'title_activity_reset_account': '重置账号',
    'title_activity_set_pwd': '设置密码',
    'title_activity_settings': '设置',
    'title_activity_talk_about_write': '发表说说',
    'title_activity_watch_add_family': '添加亲情号码',
    'title_activity_watch_bound': '绑定手表',
    'title_activity_watch_dormant': '休眠时段',
    'title_activity_watch_listener': '监听号码',
    'title_activity_watch_location': '手表定位',
    'title_activity_watch_register': '手表注册',
    'title_activity_watch_set': '手表设置',
}
ARRAY_ITEMS = {
    # LivingHelperSendMsg: five categories, picked by the dialog's ctv1..ctv5
    'living_helper_msg_type': ['请假', '用药', '接送', '饮食', '其他'],
}
COLOR_VALUE = {
    'black': '#000000', 'white': '#FFFFFF', 'transparent': '#00000000',
    'red': '#FF0000', 'green': '#00FF00', 'blue': '#0000FF', 'gray': '#808080', 'grey': '#808080',
    'global_theme_color_bg': '#F5F5F5',
    'swipe_refresh_color_1': '#33B5E5', 'swipe_refresh_color_2': '#99CC00',
    'swipe_refresh_color_3': '#FFBB33', 'swipe_refresh_color_4': '#FF4444',
}
DIALOG_STYLES = {
    'Dialog', 'uploadPhotoDialogTheme', 'add_dialog', 'NoTitle_NoContent', 'NoTitle_NoContent_NoFrame',
}

# --------------------------------------------------------------------------------------
# Java reading
# --------------------------------------------------------------------------------------
KEYWORDS = {'if', 'for', 'while', 'switch', 'catch', 'synchronized', 'return', 'new', 'else',
            'try', 'do', 'super', 'this', 'throw', 'finally', 'case', 'assert'}
MODIFIERS = r'(?:(?:public|protected|private|static|final|transient|volatile|abstract|synchronized|native)\s+)*'


def strip_java(src):
    """Blank comments and the contents of string/char literals, keeping offsets."""
    out = list(src)
    i, n = 0, len(src)
    while i < n:
        c = src[i]
        if c == '/' and i + 1 < n and src[i + 1] == '/':
            j = src.find('\n', i)
            j = n if j < 0 else j
            for k in range(i, j):
                out[k] = ' '
            i = j
        elif c == '/' and i + 1 < n and src[i + 1] == '*':
            j = src.find('*/', i + 2)
            j = n if j < 0 else j + 2
            for k in range(i, j):
                if out[k] != '\n':
                    out[k] = ' '
            i = j
        elif c == '"' or c == "'":
            j = i + 1
            while j < n and src[j] != c:
                if src[j] == '\\':
                    j += 1
                elif src[j] == '\n':
                    break
                j += 1
            for k in range(i + 1, min(j, n)):
                out[k] = ' '
            i = j + 1
        else:
            i += 1
    return ''.join(out)


def join_r_refs(text):
    """`R.layout\n    .name` -> `R.layout.name\n    ` (same length, same line breaks)."""
    def fix(m):
        whole = m.group(0)
        compact = re.sub(r'\s+', '', whole)
        return compact + ''.join(ch for ch in whole if ch.isspace())
    return re.sub(r'(?<![\w$])R\s*\.\s*[a-z]+\s*\.\s*\w+', lambda m: fix(m) if re.search(r'\s', m.group(0)) else m.group(0),
                  text)


def match_back(text, close_pos, open_ch='(', close_ch=')'):
    """Index of the bracket opening the one at close_pos, or -1."""
    depth = 0
    i = close_pos
    while i >= 0:
        ch = text[i]
        if ch == close_ch:
            depth += 1
        elif ch == open_ch:
            depth -= 1
            if depth == 0:
                return i
        elif ch in ';{}' and open_ch == '(':
            return -1
        i -= 1
    return -1


def match_fwd(text, open_pos, open_ch='(', close_ch=')'):
    depth = 0
    for i in range(open_pos, len(text)):
        ch = text[i]
        if ch == open_ch:
            depth += 1
        elif ch == close_ch:
            depth -= 1
            if depth == 0:
                return i
    return -1


def drop_generics(s):
    prev = None
    while prev != s:
        prev = s
        s = re.sub(r'<[^<>]*>', '', s)
    return s


def split_top(s, sep=','):
    parts, depth, cur = [], 0, []
    for ch in s:
        if ch in '(<[{':
            depth += 1
        elif ch in ')>]}':
            depth -= 1
        if ch == sep and depth == 0:
            parts.append(''.join(cur))
            cur = []
        else:
            cur.append(ch)
    if ''.join(cur).strip():
        parts.append(''.join(cur))
    return parts


def parse_params(s):
    params = []
    for p in split_top(s):
        p = re.sub(r'@\w+(\([^)]*\))?', ' ', p)
        p = p.replace('final ', ' ').replace('...', '[] ').strip()
        toks = p.split()
        if len(toks) >= 2:
            params.append((drop_generics(' '.join(toks[:-1])).replace(' ', ''), toks[-1]))
    return params


class Cls(object):
    def __init__(self, jf, name, kind, sup, start, end, parent, header):
        self.jf, self.name, self.kind, self.sup = jf, name, kind, sup
        self.start, self.end, self.parent = start, end, parent
        self.static = bool(re.search(r'\bstatic\b', header))
        self.abstract = bool(re.search(r'\babstract\b', header)) or kind == 'interface'
        self.children = []
        self.methods = []
        self.layout_refs = []
        if parent is not None:
            parent.children.append(self)
        self.path = parent.path + '.' + name if parent is not None else name
        self.fqn = jf.pkg + '.' + self.path if kind != 'anon' else None

    def __repr__(self):
        return '%s:%s' % (os.path.basename(self.jf.path), self.path)

    def outer(self):
        c = self
        while c.parent is not None:
            c = c.parent
        return c


class Method(object):
    def __init__(self, name, params, start, end, cls):
        self.name, self.params, self.start, self.end, self.cls = name, params, start, end, cls


class JFile(object):
    def __init__(self, path, raw):
        self.path, self.raw = path, raw
        self.text = join_r_refs(strip_java(raw))
        m = re.search(r'^\s*package\s+([\w.]+)\s*;', self.text, re.M)
        self.pkg = m.group(1) if m else ''
        self.imports = {}
        self.wild = []
        for m in re.finditer(r'^\s*import\s+(static\s+)?([\w.]+)(\.\*)?\s*;', self.text, re.M):
            if m.group(1):
                continue
            if m.group(3):
                self.wild.append(m.group(2))
            else:
                self.imports[m.group(2).rsplit('.', 1)[1]] = m.group(2)
        self.classes = []
        self.methods = []
        self._scan()

    def _scan(self):
        t = self.text
        stack = []  # (pos, obj)
        last_boundary = 0
        for i, ch in enumerate(t):
            if ch == '{':
                header = t[last_boundary:i]
                obj = self._classify(header, i, last_boundary, stack)
                stack.append((i, obj))
                last_boundary = i + 1
            elif ch == '}':
                if stack:
                    start, obj = stack.pop()
                    if isinstance(obj, (Cls, Method)):
                        obj.end = i
                last_boundary = i + 1
            elif ch == ';':
                last_boundary = i + 1

    def _cur_cls(self, stack):
        for _, obj in reversed(stack):
            if isinstance(obj, Cls):
                return obj
        return None

    def _classify(self, header, pos, hstart, stack):
        h = header.strip()
        parent = self._cur_cls(stack)
        # array initializer / annotation array: "({", ", {", "= {", "[] {"
        k = pos - 1
        while k >= 0 and self.text[k].isspace():
            k -= 1
        if k >= 0 and self.text[k] in '(,=]':
            return 'init'
        hg = drop_generics(h)
        m = re.search(r'(?:^|[\s;])(class|interface|enum)\s+(\w+)\s*(?:extends\s+([\w.]+))?', hg)
        if m and '(' not in hg[m.end():].split('{')[0]:
            c = Cls(self, m.group(2), m.group(1), m.group(3) if m.group(1) == 'class' else None,
                    pos, len(self.text), parent, hg[:m.start() + 1] + ' ' + hg)
            self.classes.append(c)
            return c
        # "... ) {" or "... ) throws X {"
        hh = re.sub(r'\)\s*throws\s+[\w.,\s]+$', ')', h)
        if hh.endswith(')'):
            # locate the ')' in the real text
            rel = header.rstrip()
            rel = re.sub(r'\)\s*throws\s+[\w.,\s]+$', ')', rel)
            close = hstart + len(rel) - 1
            op = match_back(self.text, close)
            if op < 0:
                return None
            before = self.text[hstart:op]
            mn = re.search(r'\bnew\s+([\w.]+)\s*(?:<.*>)?\s*$', before, re.S)
            if mn:
                c = Cls(self, '$anon', 'anon', mn.group(1), pos, len(self.text), parent, '')
                self.classes.append(c)
                return c
            mm = re.search(r'(\w+)\s*$', before)
            if mm and mm.group(1) not in KEYWORDS and parent is not None:
                params = parse_params(self.text[op + 1:close])
                meth = Method(mm.group(1), params, pos, len(self.text), parent)
                parent.methods.append(meth)
                self.methods.append(meth)
                return meth
        return None

    def cls_at(self, pos):
        best = None
        for c in self.classes:
            if c.start < pos < c.end and (best is None or c.start > best.start):
                best = c
        return best

    def method_at(self, pos):
        best = None
        for m in self.methods:
            if m.start < pos < m.end and (best is None or m.start > best.start):
                best = m
        if best is not None and self.cls_at(pos) is not best.cls:
            return None
        return best


# --------------------------------------------------------------------------------------
# Project model
# --------------------------------------------------------------------------------------
class Project(object):
    def __init__(self):
        self.files = []
        self.injectors = []
        for d in SRC_DIRS:
            base = os.path.join(ROOT, d)
            for dp, dn, fn in os.walk(base):
                dn.sort()
                for f in sorted(fn):
                    if not f.endswith('.java'):
                        continue
                    p = os.path.join(dp, f)
                    with open(p, encoding='utf-8', errors='replace') as fh:
                        raw = fh.read()
                    if '$$ViewInjector' in f:
                        self.injectors.append((p, raw))
                        continue
                    self.files.append(JFile(p, raw))
        self.by_fqn = {}
        self.by_simple = {}
        for jf in self.files:
            for c in jf.classes:
                if c.fqn:
                    self.by_fqn[c.fqn] = c
                    self.by_simple.setdefault(c.name, []).append(c)

    # ---- names ----
    def resolve_type(self, jf, name, ctx_cls=None):
        """Fully qualified name for a type written in jf (best effort)."""
        if not name:
            return None
        name = drop_generics(name).replace('[]', '').strip()
        if '.' in name and name[0].islower():
            return name
        head = name.split('.')[0]
        rest = name[len(head):]
        # nested class visible from the context class
        c = ctx_cls
        while c is not None:
            for ch in c.children:
                if ch.name == head and ch.fqn:
                    return ch.fqn + rest
            if c.name == head and c.fqn:
                return c.fqn + rest
            c = c.parent
        for c in jf.classes:
            if c.parent is None and c.name == head:
                return c.fqn + rest
        if head in jf.imports:
            return jf.imports[head] + rest
        if jf.pkg and (jf.pkg + '.' + head) in self.by_fqn:
            return jf.pkg + '.' + head + rest
        for w in jf.wild:
            if (w + '.' + head) in self.by_fqn or (w + '.' + head) in KNOWN_PARENT:
                return w + '.' + head + rest
        if head in SIMPLE_ANDROID and not rest:
            return SIMPLE_ANDROID[head]
        for w in jf.wild:
            if w.startswith('android.'):
                return w + '.' + head + rest
        if jf.pkg:
            return jf.pkg + '.' + name
        return name

    def super_cls(self, c):
        if not c.sup:
            return None
        fq = self.resolve_type(c.jf, c.sup, c.parent)
        return self.by_fqn.get(fq)

    def super_fqn(self, c):
        return self.resolve_type(c.jf, c.sup, c.parent) if c.sup else None

    def parent_of(self, fqn):
        if fqn in KNOWN_PARENT:
            return KNOWN_PARENT[fqn]
        c = self.by_fqn.get(fqn)
        if c is not None:
            if c.kind == 'interface':
                return None
            return self.super_fqn(c) or 'java.lang.Object'
        return None

    def ancestry(self, fqn):
        chain, seen = [], set()
        while fqn and fqn not in seen:
            chain.append(fqn)
            seen.add(fqn)
            fqn = self.parent_of(fqn)
        return chain

    def known(self, fqn):
        return fqn in KNOWN_PARENT or fqn in self.by_fqn

    def is_a(self, fqn, base):
        return base in self.ancestry(fqn)

    def is_interface(self, fqn):
        if fqn in INTERFACES:
            return True
        c = self.by_fqn.get(fqn)
        return c is not None and c.kind == 'interface'

    def is_viewgroup(self, fqn):
        if self.is_a(fqn, V + 'ViewGroup'):
            return True
        if not self.known(fqn) or self.ancestry(fqn)[-1] not in KNOWN_PARENT:
            return bool(re.search(r'(Layout|Group|Pager|ScrollView|ListView|GridView)$', fqn))
        return False

    def class_names_chain(self, c):
        names = []
        seen = set()
        while c is not None and id(c) not in seen:
            seen.add(id(c))
            names.append(c.name)
            if c.sup:
                names.append(c.sup.split('.')[-1])
            c = self.super_cls(c)
        return names

    def is_activity(self, c):
        return any(n.endswith('Activity') for n in self.class_names_chain(c))

    def is_fragment(self, c):
        return any(n.endswith(('Fragment', 'Fragement', 'Fragemnt')) for n in self.class_names_chain(c))


# --------------------------------------------------------------------------------------
# Extraction
# --------------------------------------------------------------------------------------
R_REF = re.compile(r'((?:[A-Za-z_]\w*\.)*)R\.(\w+)\.(\w+)')


def our_r(prefix, jf):
    prefix = prefix.rstrip('.')
    if not prefix:
        # unqualified R: ours unless the file imports another R
        other = jf.imports.get('R')
        return other is None or other.rsplit('.', 1)[0] in APP_PKGS
    return prefix in APP_PKGS


def stmt_bounds(text, pos):
    s = pos
    while s > 0 and text[s - 1] not in ';{}':
        s -= 1
    e = pos
    n = len(text)
    while e < n and text[e] not in ';{}':
        e += 1
    return s, e


def expr_back(text, end):
    """Start of the primary expression (a.b().c) that ends just before `end`."""
    i = end - 1
    while i >= 0 and text[i].isspace():
        i -= 1
    start = end
    while i >= 0:
        if text[i] == ')':
            op = match_back(text, i)
            if op < 0:
                break
            i = op - 1
            while i >= 0 and text[i].isspace():
                i -= 1
            j = i
            while j >= 0 and (text[j].isalnum() or text[j] in '_$'):
                j -= 1
            if j == i:  # a parenthesised expression, not a call
                start = op
                i = op - 1
            else:
                start = j + 1
                i = j
        elif text[i].isalnum() or text[i] in '_$':
            j = i
            while j >= 0 and (text[j].isalnum() or text[j] in '_$'):
                j -= 1
            start = j + 1
            i = j
        else:
            break
        while i >= 0 and text[i].isspace():
            i -= 1
        if i >= 0 and text[i] == '.':
            i -= 1
            while i >= 0 and text[i].isspace():
                i -= 1
            continue
        break
    return start


CAST_RE = re.compile(r'\(\s*([A-Za-z_][\w.]*(?:\s*<[^()]*>)?)\s*\)\s*\(*\s*$')


def cast_before(text, start):
    seg = text[max(0, start - 200):start]
    m = CAST_RE.search(seg)
    if m:
        t = re.sub(r'\s+', '', drop_generics(m.group(1)))
        last = t.split('.')[-1]
        if last[:1].isupper():
            return t
    return None


ASSIGN_RE = re.compile(r'(?:^|[\s(,])(?:(?:final\s+)?([A-Za-z_][\w.]*(?:<[^=;]*>)?(?:\[\])*)\s+)?'
                       r'((?:this\.)?[A-Za-z_][\w.]*)\s*=(?!=)\s*$')


def assign_target(text, stmt_start, expr_start):
    """(declared type or None, target name) of `[Type] name = <expr>` ending at expr_start."""
    seg = text[stmt_start:expr_start]
    # drop a cast and opening parentheses right before the expression
    seg = re.sub(r'(\(\s*[A-Za-z_][\w.]*(?:\s*<[^()]*>)?\s*\)\s*|\(\s*)+$', '', seg)
    m = ASSIGN_RE.search(seg)
    if not m:
        return None, None
    typ = m.group(1)
    if typ in ('return', 'new', 'else', 'case'):
        typ = None
    return (re.sub(r'\s+', '', drop_generics(typ)) if typ else None), m.group(2)


class Lookup(object):
    """One view the code needs: id `vid` of class `typ` in the layout(s) `where` resolves to."""

    def __init__(self, vid, typ, jf, cls, meth, pos, how, recv=None, weak=False):
        self.vid, self.typ, self.jf, self.cls, self.meth, self.pos = vid, typ, jf, cls, meth, pos
        self.how, self.recv, self.weak = how, recv, weak
        self.targets = None  # [(layout, parent_id)]


class LayoutRef(object):
    def __init__(self, name, jf, cls, meth, pos, kind, var=None, root=None):
        self.name, self.jf, self.cls, self.meth, self.pos = name, jf, cls, meth, pos
        self.kind, self.var, self.root = kind, var, root


CONTENT_METHODS = ('onCreateView', 'onInflateLayout')


class Gen(object):
    def __init__(self):
        self.p = Project()
        self.used = {}      # type -> {name: [where]}
        self.lookups = []
        self.layout_refs = []
        self.styleable_attrs = {}
        self._collect()

    def use(self, typ, name, where):
        self.used.setdefault(typ, {}).setdefault(name, []).append(where)

    # ---- pass 1: references ----
    def _collect(self):
        for jf in self.p.files:
            try:
                self._collect_file(jf)
            except Exception as e:  # one odd file must not stop the run
                warn('%s: not understood (%s: %s); its views may be missing'
                     % (os.path.relpath(jf.path, ROOT), type(e).__name__, e))
        self._injector_files()

    def _collect_file(self, jf):
        if True:
            t = jf.text
            for m in R_REF.finditer(t):
                if m.start() > 0 and (t[m.start() - 1].isalnum() or t[m.start() - 1] in '_$'):
                    continue
                if not our_r(m.group(1), jf):
                    continue
                typ, name = m.group(2), m.group(3)
                self.use(typ, name, jf.path)
                if typ == 'layout':
                    self._layout_ref(jf, m.start(), name)
            self._lookups(jf)
            self._annotations(jf)
            self._styleables(jf)

    def _layout_ref(self, jf, pos, name):
        t = jf.text
        cls = jf.cls_at(pos)
        meth = jf.method_at(pos)
        s, e = stmt_bounds(t, pos)
        before = t[s:pos]
        after = t[pos:e]
        kind, var, root = 'other', None, None
        msc = re.search(r'(?:([\w.()]+?)\s*\.\s*)?setContentView\s*\(\s*$', before)
        if msc:
            recv = msc.group(1)
            if recv is None or recv in ('this', 'super') or recv.endswith('.this'):
                kind = 'content'
            else:
                kind, var = 'var', head_ident(recv)
        elif re.search(r'\binflate\s*\([^;]*$', before):
            mi = re.search(r'\binflate\s*\(', before)
            args = after
            if re.match(r'R\.layout\.\w+\s*,\s*this\b', args) or re.search(
                    r'View\.inflate\s*\([^,]*,\s*$', before) and re.match(r'R\.layout\.\w+\s*,\s*this\b', args):
                kind = 'content'
            else:
                typ, tgt = assign_target(t, s, s + _expr_start(before))
                root = cast_before(t, s + _expr_start(before))
                if re.match(r'\s*return\b', before):
                    kind = 'return'
                elif tgt:
                    kind, var = 'var', tgt.split('.')[-1]
                if meth is not None and meth.name in CONTENT_METHODS and kind in ('return', 'var'):
                    if kind == 'return' or self._returned(jf, meth, var):
                        kind = 'content'
        elif re.search(r'\bnew\s+RemoteViews\s*\([^;]*$', before):
            typ, tgt = assign_target(t, s, s + before.rfind('new'))
            kind, var = 'var', tgt.split('.')[-1] if tgt else None
        elif re.search(r'\.\s*set(Empty)?ItemResource\s*\(\s*$', before):
            mr = re.search(r'([\w.]+)\s*\.\s*set(?:Empty)?ItemResource\s*\(\s*$', before)
            kind, var = 'var', head_ident(mr.group(1)) if mr else None
        elif re.search(r'\bnew\s+SimpleAdapter\s*\(', before):
            kind = 'simpleadapter'
        else:
            typ, tgt = assign_target(t, s, pos)
            if tgt is None:
                mq = re.match(r'\s*(?:final\s+)?(?:[\w.<>\[\]]+\s+)?(?:this\.)?(\w+)\s*=(?!=)', before)
                tgt = mq.group(1) if mq else None
            if tgt:
                kind, var = 'intvar', tgt.split('.')[-1]
                # a layout id kept in a variable: setContentView(var) / inflate(var, ...)
                if cls is not None:
                    body = jf.text[cls.start:cls.end]
                    if re.search(r'(?<![.\w])setContentView\s*\(\s*%s\s*\)' % re.escape(var), body):
                        kind = 'content'
        ref = LayoutRef(name, jf, cls, meth, pos, kind, var, root)
        if kind == 'var' and cls is not None and var:
            # a View kept in a variable and then set as content: setContentView(view)
            body = jf.text[cls.start:cls.end]
            if re.search(r'(?<![.\w])setContentView\s*\(\s*%s\s*\)' % re.escape(var), body):
                ref.kind = 'content'
        if kind == 'simpleadapter':
            self._simple_adapter(jf, cls, meth, pos, s, e, name)
        if cls is not None:
            cls.layout_refs.append(ref)
        self.layout_refs.append(ref)

    def _returned(self, jf, meth, var):
        if not var:
            return False
        body = jf.text[meth.start:meth.end]
        return re.search(r'\breturn\s+%s\s*;' % re.escape(var), body) is not None

    def _simple_adapter(self, jf, cls, meth, pos, s, e, layout):
        # new SimpleAdapter(ctx, data, R.layout.x, from, to): ids of `to` are TextViews/ImageViews
        args = split_top(jf.text[pos:e])
        if len(args) < 3:
            return
        to = args[2].strip().rstrip(')').strip()
        ids = []
        if to.startswith('new'):
            ids = re.findall(r'R\.id\.(\w+)', to)
        else:
            md = re.search(r'\b%s\s*=\s*(?:new\s+int\s*\[\s*\]\s*)?\{([^}]*)\}' % re.escape(to), jf.text)
            if md:
                ids = re.findall(r'R\.id\.(\w+)', md.group(1))
        for vid in ids:
            typ = W + ('ImageView' if re.match(r'(iv|img|image)', vid, re.I) else 'TextView')
            lk = Lookup(vid, typ, jf, cls, meth, pos, 'SimpleAdapter to')
            lk.targets = [(layout, None)]
            self.lookups.append(lk)

    def _lookups(self, jf):
        t = jf.text
        for m in re.finditer(r'\bR\.id\.(\w+)', t):
            pos = m.start()
            if pos > 0 and (t[pos - 1].isalnum() or t[pos - 1] in '_$.'):
                # qualified R (ours or android.R)
                pre = t[max(0, pos - 60):pos]
                mq = re.search(r'((?:[A-Za-z_]\w*\.)+)$', pre)
                if not mq or not our_r(mq.group(1), jf):
                    continue
                pos = pos - len(mq.group(1))
            vid = m.group(1)
            cls = jf.cls_at(pos)
            meth = jf.method_at(pos)
            before = t[max(0, pos - 400):pos]
            s, e = stmt_bounds(t, pos)
            mf = re.search(r'findViewById\s*\(\s*$', before)
            mb = re.search(r'\bfindById\s*\(\s*([^,;]*?)\s*,\s*$', before)
            if mf or mb:
                if mf:
                    q = pos - (len(before) - mf.start())
                    k = q - 1
                    while k >= 0 and t[k].isspace():
                        k -= 1
                    if k >= 0 and t[k] == '.':
                        rstart = expr_back(t, k)
                        recv = re.sub(r'\s+', '', t[rstart:k])
                    else:
                        rstart, recv = q, None
                    # ButterKnife.findById(...) has no cast or receiver here
                else:
                    q = pos - (len(before) - mb.start())
                    k = q - 1
                    while k >= 0 and t[k].isspace():
                        k -= 1
                    rstart = expr_back(t, k) if k >= 0 and t[k] == '.' else q
                    recv = re.sub(r'\s+', '', mb.group(1))
                cp = match_fwd(t, t.rfind('(', 0, pos + 1))
                k2 = cp + 1
                while 0 < k2 < len(t) and t[k2].isspace():
                    k2 += 1
                if cp > 0 and k2 < len(t) and t[k2] == '.':
                    # findViewById(R.id.a).something(): the cast and the assignment are not this view's
                    cast, dtype, tgt = None, None, None
                else:
                    cast = cast_before(t, rstart)
                    dtype, tgt = assign_target(t, s, rstart)
                typ = None
                if cast:
                    typ = self.p.resolve_type(jf, cast, cls)
                elif dtype:
                    typ = self.p.resolve_type(jf, dtype, cls)
                elif tgt:
                    dt = self.decl_type(jf, cls, tgt.split('.')[-1], pos)
                    typ = self.p.resolve_type(jf, dt, cls) if dt else None
                lk = Lookup(vid, typ or V + 'View', jf, cls, meth, pos, 'findViewById', recv)
                lk.assigned = tgt.split('.')[-1] if tgt else None
                self.lookups.append(lk)
                continue
            # fragment containers
            if re.search(r'\.\s*(add|replace)\s*\(\s*$', before):
                self.lookups.append(Lookup(vid, W + 'FrameLayout', jf, cls, meth, pos, 'fragment container'))
                continue
            # wheel adapters: setItemTextResource(R.id.x) -> TextView in setItemResource layout
            mw = re.search(r'([\w.]+)\s*\.\s*setItemTextResource\s*\(\s*$', before)
            if mw:
                self.lookups.append(Lookup(vid, W + 'TextView', jf, cls, meth, pos, 'adapter text',
                                           head_ident(mw.group(1))))
                continue
            mr = re.search(r'([\w.]+)\s*\.\s*set(TextViewText|ImageViewResource|ImageViewBitmap|ImageViewUri|'
                           r'ProgressBar|Chronometer|TextColor|ViewVisibility|OnClickPendingIntent|'
                           r'TextViewTextSize)\s*\(\s*$', before)
            if mr:
                kind = mr.group(2)
                typ = {'TextViewText': W + 'TextView', 'TextColor': W + 'TextView',
                       'TextViewTextSize': W + 'TextView', 'ProgressBar': W + 'ProgressBar',
                       'Chronometer': W + 'Chronometer'}.get(kind, W + 'ImageView' if 'Image' in kind else V + 'View')
                self.lookups.append(Lookup(vid, typ, jf, cls, meth, pos, 'RemoteViews', head_ident(mr.group(1))))
                continue
            if meth is not None and meth.name == 'getSwipeLayoutResourceId' and re.search(r'\breturn\s+$', before):
                self.lookups.append(Lookup(vid, SWIPE_LAYOUT, jf, cls, meth, pos, 'swipe layout id',
                                           '#param'))
                continue

    def decl_type(self, jf, cls, name, pos=None):
        """Declared type of a variable/field/parameter `name` seen from cls (simple text)."""
        key = (jf.path, id(cls), name, pos)
        cache = self.__dict__.setdefault('_decl_cache', {})
        if key not in cache:
            cache[key] = self._decl_type(jf, cls, name, pos)
        return cache[key]

    def _decl_type(self, jf, cls, name, pos=None):
        t = jf.text
        pats = [r'([A-Za-z_][\w.]*(?:<[^;=(){}]*?>)?(?:\[\])*)\s+%s\s*[=;,)]' % re.escape(name),
                r'([A-Za-z_][\w.]*(?:<[^;=(){}]*?>)?)\s+(?:\w+\s*(?:=[^,;]*)?,\s*)+%s\s*[=;,]' % re.escape(name)]
        c = cls
        while True:
            lo, hi = (c.start, c.end) if c is not None else (0, len(t))
            for pat in pats:
                best = None
                for m in re.finditer(pat, t[lo:hi]):
                    typ = m.group(1)
                    if typ in ('return', 'new', 'else', 'case', 'throw') or typ in MODIFIERS:
                        continue
                    if typ.split('.')[-1][:1].isupper() or typ in ('int', 'long', 'boolean'):
                        ap = lo + m.start()
                        if best is None or (pos is not None and ap < pos):
                            best = typ
                if best:
                    return re.sub(r'\s+', '', drop_generics(best))
            if c is None:
                break
            c = c.parent
        # a field inherited from a source superclass
        sc = self.p.super_cls(cls) if cls is not None else None
        if sc is not None and sc.jf is not jf or (sc is not None and sc is not cls):
            r = self.decl_type(sc.jf, sc, name)
            if r:
                return r
        return None

    def field_type(self, cls, name):
        """Declared type of field `name` in class cls (or its source superclasses)."""
        c = cls
        seen = set()
        while c is not None and id(c) not in seen:
            seen.add(id(c))
            body = c.jf.text[c.start:c.end]
            for m in re.finditer(r'([A-Za-z_][\w.]*(?:<[^;=(){}]*?>)?(?:\[\])*)\s+%s\s*[=;,]' % re.escape(name), body):
                typ = m.group(1)
                if typ.split('.')[-1][:1].isupper():
                    ap = c.start + m.start()
                    if c.jf.cls_at(ap) is c:
                        return self.p.resolve_type(c.jf, re.sub(r'\s+', '', drop_generics(typ)), c)
            c = self.p.super_cls(c)
        return None

    def _annotations(self, jf):
        t = jf.text
        for m in re.finditer(r'@(?:butterknife\.)?(InjectView|InjectViews|Optional|' + '|'.join(LISTENER_TYPES)
                             + r')\s*\(', t):
            ann = m.group(1)
            op = m.end() - 1
            cp = match_fwd(t, op)
            if cp < 0:
                continue
            ids = re.findall(r'R\.id\.(\w+)', t[op:cp])
            cls = jf.cls_at(m.start())
            rest = t[cp + 1:cp + 600]
            rest = re.sub(r'^(\s*@[\w.]+(\s*\([^)]*\))?)*', '', rest)
            if ann in ('InjectView', 'InjectViews'):
                md = re.match(r'\s*' + MODIFIERS + r'([A-Za-z_][\w.]*(?:\s*<[^;=]*?>)?(?:\[\])*)\s+(\w+)\s*[;=]', rest)
                if not md:
                    continue
                typ = re.sub(r'\s+', '', drop_generics(md.group(1)))
                fq = V + 'View' if ann == 'InjectViews' else self.p.resolve_type(jf, typ, cls)
                for vid in ids:
                    self.lookups.append(Lookup(vid, fq, jf, cls, None, m.start(), '@' + ann, '#inject'))
            elif ann in LISTENER_TYPES:
                md = re.match(r'\s*' + MODIFIERS + r'[\w.<>\[\]]+\s+(\w+)\s*\(([^)]*)\)', rest)
                typ = LISTENER_TYPES[ann]
                if md:
                    params = parse_params(md.group(2))
                    if params and ann not in ('OnTextChanged', 'OnEditorAction'):
                        pt = self.p.resolve_type(jf, params[0][1 - 1], cls)
                        if pt and self.p.is_a(pt, V + 'View') and self.p.is_a(pt, typ):
                            typ = pt
                for vid in ids:
                    self.lookups.append(Lookup(vid, typ, jf, cls, None, m.start(), '@' + ann, '#inject'))

    def _injector_files(self):
        for path, raw in self.p.injectors:
            base = os.path.basename(path)[:-len('$$ViewInjector.java')]
            m = re.search(r'^\s*package\s+([\w.]+)\s*;', raw, re.M)
            pkg = m.group(1) if m else ''
            cls = self.p.by_fqn.get(pkg + '.' + base.replace('$', '.'))
            if cls is None:
                warn('injector %s: class %s not in the sources' % (base, pkg + '.' + base))
                continue
            have = set(lk.vid for lk in self.lookups if lk.cls is cls and lk.recv == '#inject')
            for mm in re.finditer(r'find(?:Required|Optional)View\s*\(\s*source\s*,\s*(?:[\w.]*\.)?R\.id\.(\w+)\s*,\s*'
                                  r'"([^"]*)"\s*\)\s*;', raw):
                vid, desc = mm.group(1), mm.group(2)
                if vid in have:
                    continue
                have.add(vid)
                typ = V + 'View'
                mfld = re.search(r"field '(\w+)'", desc)
                if mfld:
                    ft = self.field_type(cls, mfld.group(1))
                    if ft:
                        typ = ft
                else:
                    seg = raw[mm.end():mm.end() + 600]
                    if 'CompoundButton' in seg.split('findRequiredView')[0]:
                        typ = W + 'CompoundButton'
                    elif 'AdapterView' in seg.split('findRequiredView')[0]:
                        typ = W + 'AdapterView'
                    mc = re.search(r'castParam', seg.split('findRequiredView')[0])
                    mct = re.search(r'finder\.<([\w.]+)>castParam', seg.split('findRequiredView')[0])
                    if mc and mct:
                        typ = self.p.resolve_type(cls.jf, mct.group(1), cls) or typ
                lk = Lookup(vid, typ, cls.jf, cls, None, cls.start, '$$ViewInjector', '#inject')
                self.lookups.append(lk)

    def _styleables(self, jf):
        t = jf.text
        for m in re.finditer(r'obtainStyledAttributes\s*\([^;]*?R\.styleable\.(\w+)', t):
            name = m.group(1)
            attrs = self.styleable_attrs.setdefault(name, {})
            cls = jf.cls_at(m.start())
            body = t[cls.start:cls.end] if cls else t
            for ma in re.finditer(r'(?:(\w+)\s*=\s*)?\w+\s*\.\s*get(Boolean|Int|Integer|String|Color|Dimension|'
                                  r'DimensionPixelSize|DimensionPixelOffset|Float|ResourceId|Drawable|Text|'
                                  r'ColorStateList|LayoutDimension)\s*\(\s*(\d+|R\.styleable\.(\w+))', body):
                tgt, getter, idx, sname = ma.group(1), ma.group(2), ma.group(3), ma.group(4)
                fmt = {'Boolean': 'boolean', 'Int': 'integer', 'Integer': 'integer', 'String': 'string',
                       'Text': 'string', 'Color': 'color', 'ColorStateList': 'color', 'Float': 'float',
                       'ResourceId': 'reference', 'Drawable': 'reference'}.get(getter, 'dimension')
                if sname:
                    if not sname.startswith(name + '_'):
                        continue
                    aname = sname[len(name) + 1:]
                    index = None
                else:
                    index = int(idx)
                    aname = re.sub(r'^m(?=[A-Z])', '', tgt or 'attr%d' % index)
                    aname = aname[:1].lower() + aname[1:]
                attrs[aname] = (index, fmt)

    # ---- pass 2: where each lookup lives ----
    def content_layouts(self, cls, seen=None):
        """Layouts that are the content view of class cls (own, then source superclasses)."""
        seen = seen or set()
        c = cls
        while c is not None and id(c) not in seen:
            seen.add(id(c))
            own = [r.name for r in c.layout_refs if r.kind == 'content']
            if own:
                return uniq(own)
            c = self.p.super_cls(c)
        return []

    def content_or_outer(self, cls):
        c = cls
        while c is not None:
            lay = self.content_layouts(c)
            if lay:
                return lay
            if c.static and c.kind != 'anon':
                break
            c = c.parent
        return []

    def item_layouts(self, cls):
        """Layouts of the item views an adapter-like class makes (what getView/newView hand out)."""
        refs = [r for r in cls.layout_refs if r.kind in ('return', 'var')]
        tiers = [
            [r for r in refs if r.kind == 'return'],
            [r for r in refs if r.kind == 'var' and r.meth is not None and
             (any(pn == r.var for _, pn in r.meth.params) or self._returned(r.jf, r.meth, r.var))],
            refs,
        ]
        for tier in tiers:
            if tier:
                return uniq(r.name for r in tier)
        return []

    def host_contents(self, cls, depth=0):
        """Content layouts of the activities that show fragment/view class `cls`."""
        key = (id(cls.outer()), depth)
        cache = self.__dict__.setdefault('_host_cache', {})
        if key not in cache:
            cache[key] = self._host_contents(cls, depth)
        return cache[key]

    def _host_contents(self, cls, depth=0):
        out = []
        if depth > 3:
            return out
        outer = cls.outer()
        for jf in self.p.files:
            if jf is outer.jf:
                continue
            for m in re.finditer(r'\b%s\b' % re.escape(outer.name), jf.text):
                if re.match(r'\s*import\b', jf.text[jf.text.rfind('\n', 0, m.start()) + 1:m.start()] + ' '):
                    continue
                if self.p.resolve_type(jf, outer.name, jf.cls_at(m.start())) != outer.fqn:
                    continue
                hc = jf.cls_at(m.start())
                if hc is None:
                    continue
                ho = hc.outer()
                if self.p.is_activity(ho):
                    out += self.content_layouts(ho)
                elif self.p.is_fragment(ho) and ho is not outer:
                    out += self.host_contents(ho, depth + 1)
        return uniq(out)

    def resolve_recv(self, jf, cls, meth, recv, pos, depth=0):
        """[(layout, parent_id)] that `recv.findViewById` searches."""
        if depth > 5 or cls is None:
            return []
        if recv in (None, 'this', 'super', 'getWindow()', 'getWindow().getDecorView()') or (
                recv and re.match(r'^\w+\.this$', recv)):
            if recv and recv.endswith('.this') and recv not in ('this',):
                oc = cls
                nm = recv[:-5]
                while oc is not None and oc.name != nm:
                    oc = oc.parent
                if oc is not None:
                    cls = oc
            if self.p.is_a(self.p.super_fqn(cls) or '', V + 'View') or self._is_view_cls(cls):
                own = [r.name for r in cls.layout_refs if r.kind == 'content']
                return [(l, None) for l in uniq(own or self.item_layouts(cls))]
            return [(l, None) for l in self.content_or_outer(cls)]
        if recv in ('getView()',) or recv.startswith('getView().'):
            return [(l, None) for l in self.content_or_outer(cls)]
        # a chained lookup: findViewById(R.id.a).findViewById(...)
        mch = re.match(r'^(?:(.*)\.)?findViewById\(R\.id\.(\w+)\)$', recv)
        if mch:
            inner = mch.group(1) or None
            outer_t = self.resolve_recv(jf, cls, meth, inner, pos, depth + 1)
            self.lookups.append(Lookup(mch.group(2), V + 'ViewGroup', jf, cls, meth, pos, 'chained findViewById',
                                       inner))
            self.lookups[-1].targets = outer_t
            return [(l, mch.group(2)) for l, _ in outer_t]
        head = head_ident(recv)
        if head in ('getActivity()', 'mActivity', 'activity', 'mContext', 'context', 'getContext()', 'mCtx') or \
                (head and self._is_activity_var(jf, cls, head)):
            outer = cls.outer()
            if self.p.is_activity(outer):
                return [(l, None) for l in self.content_layouts(outer)]
            return [(l, None) for l in self.host_contents(cls)]
        if head == '#param':
            lay = self.item_layouts(cls) or self.content_or_outer(cls)
            return [(l, None) for l in lay]
        if not head or not re.match(r'^[A-Za-z_]\w*$', head):
            return None
        return self.resolve_var(jf, cls, meth, head, pos, depth)

    def _is_view_cls(self, cls):
        return any(r.kind == 'content' and r.meth is not None and r.meth.name == cls.name
                   for r in cls.layout_refs) and not self.p.is_activity(cls) and not self.p.is_fragment(cls)

    def _is_activity_var(self, jf, cls, name):
        dt = self.decl_type(jf, cls, name)
        return bool(dt) and dt.split('.')[-1].endswith('Activity')

    def resolve_var(self, jf, cls, meth, var, pos, depth):
        t = jf.text
        # 1. layouts assigned to the variable (nearest preceding in the same method, else anywhere)
        cands = []
        for m in re.finditer(r'(?<![\w.])(?:this\.)?%s\s*=(?!=)' % re.escape(var), t):
            ap = m.start()
            ac = jf.cls_at(ap)
            if ac is None or ac.outer() is not cls.outer():
                continue
            cands.append(ap)
        # a layout handed to a method of the variable: dialog.setContentView(R.layout.x),
        # adapter.setItemResource(R.layout.x) ...
        for m in re.finditer(r'(?<![\w.])%s\s*(?:\.\s*getWindow\s*\(\s*\))?\s*\.\s*\w+\s*\([^;]*?R\.layout\.' % re.escape(var), t):
            ac = jf.cls_at(m.start())
            if ac is not None and ac.outer() is cls.outer():
                cands.append(m.start())
        # in the same method, preceding
        def pick(cs):
            if meth is not None:
                same = [c for c in cs if meth.start < c < meth.end]
                pre = [c for c in same if c < pos]
                if pre:
                    return [max(pre)]
                if same:
                    return [min(same)]
            # a local of another method does not count
            outs = [c for c in cs if not self._is_local_in_other_method(jf, c, var, meth)]
            return outs
        chosen = pick(cands)
        res = []
        is_param = meth is not None and any(pn == var for _, pn in meth.params)
        if chosen and not (is_param and meth is not None and not any(meth.start < c < meth.end for c in chosen)):
            for ap in chosen:
                r = self._rhs_targets(jf, ap, var, depth)
                if r is not None:
                    res += r
            if res:
                return uniq(res)
        # 2. a parameter
        if is_param:
            idx = [pn for _, pn in meth.params].index(var)
            if meth.name == cls.name:  # constructor: look at the `new Cls(...)` sites
                out = []
                for site_jf, site_pos, args in self.new_sites(cls):
                    if idx < len(args):
                        a = re.sub(r'\s+', '', args[idx])
                        sc = site_jf.cls_at(site_pos)
                        sm = site_jf.method_at(site_pos)
                        r = self.resolve_recv(site_jf, sc, sm, a, site_pos, depth + 1)
                        if r:
                            out += r
                return uniq(out) if out else None
            if meth.name == 'onViewCreated':
                return [(l, None) for l in self.content_or_outer(cls)]
            lay = self.item_layouts(cls) or self.content_or_outer(cls)
            return [(l, None) for l in lay] if lay else None
        return None

    def _is_local_in_other_method(self, jf, ap, var, meth):
        m2 = jf.method_at(ap)
        if m2 is None or m2 is meth:
            return False
        # declared inside that method?
        body = jf.text[m2.start:ap + len(var) + 2]
        return re.search(r'[\w>\]]\s+%s\s*=' % re.escape(var), jf.text[max(m2.start, ap - 200):ap + len(var) + 3]) \
            is not None or any(pn == var for _, pn in m2.params)

    def _rhs_targets(self, jf, ap, var, depth):
        t = jf.text
        s, e = stmt_bounds(t, ap)
        seg = t[ap:e]
        eq = seg.find('=')
        mset = re.match(r'%s\s*(?:\.\s*getWindow\s*\(\s*\))?\s*\.\s*\w+\s*\([^;]*?R\.layout\.' % re.escape(var), seg)
        rhs = seg if mset else seg[eq + 1:]
        ml = re.search(r'R\.layout\.(\w+)', rhs)
        if ml:
            return [(ml.group(1), None)]
        cls = jf.cls_at(ap)
        meth = jf.method_at(ap)
        if re.search(r'\bsuper\s*\.\s*onCreateView\s*\(', rhs):
            sc = self.p.super_cls(cls.outer() if cls else None) if cls else None
            if cls is not None:
                sc = self.p.super_cls(cls)
            return [(l, None) for l in (self.content_layouts(sc) if sc else [])]
        mi = re.search(r'\binflate\s*\(\s*(?:[^,()]*,\s*)?([A-Za-z_]\w*)\s*[,)]', rhs)
        if mi and mi.group(1) not in ('R',):
            # layout id held in an int variable
            lay = [r.name for r in (cls.layout_refs if cls else []) if r.kind == 'intvar' and r.var == mi.group(1)]
            if lay:
                return [(l, None) for l in uniq(lay)]
        mf = re.search(r'findViewById\s*\(\s*R\.id\.(\w+)\s*\)', rhs) or re.search(
            r'\bfindById\s*\([^,]*,\s*R\.id\.(\w+)\s*\)', rhs)
        if mf:
            # the view looked up there (its layout is resolved for that lookup)
            for lk in self.lookups:
                if lk.jf is jf and s <= lk.pos <= e and lk.vid == mf.group(1):
                    tg = self.targets_of(lk, depth + 1)
                    return [(l, mf.group(1)) for l, _ in tg]
            return None
        if re.match(r'\s*getView\s*\(\s*\)\s*;?\s*$', rhs):
            return [(l, None) for l in self.content_or_outer(cls)]
        ma = re.match(r'\s*(?:\(\s*[\w.]+\s*\)\s*)?([A-Za-z_]\w*)\s*$', rhs)
        if ma and ma.group(1) != var and ma.group(1) not in ('null', 'true', 'false'):
            return self.resolve_recv(jf, cls, meth, ma.group(1), ap, depth + 1)
        return None

    def new_sites(self, cls):
        if not hasattr(self, '_new_index'):
            self._new_index = {}
            for jf in self.p.files:
                for m in re.finditer(r'\bnew\s+([\w.]+)\s*\(', jf.text):
                    self._new_index.setdefault(m.group(1).split('.')[-1], []).append((jf, m))
        out = []
        for jf, m in self._new_index.get(cls.name, []):
            if True:
                sc = jf.cls_at(m.start())
                if self.p.resolve_type(jf, m.group(1), sc) != cls.fqn:
                    continue
                op = m.end() - 1
                cp = match_fwd(jf.text, op)
                if cp < 0:
                    continue
                out.append((jf, m.start(), split_top(jf.text[op + 1:cp])))
        return out

    def inject_targets(self, cls):
        """Layouts bound by ButterKnife.inject(this[, view]) in class cls."""
        out = []
        x = cls
        seen = set()
        # the call may sit in a source superclass (e.g. a base activity injecting in setContentView)
        while x is not None and id(x) not in seen:
            seen.add(id(x))
            jf = x.jf
            for m in re.finditer(r'ButterKnife\s*\.\s*inject\s*\(\s*this\s*(?:,\s*([^;]*?))?\)\s*;', jf.text):
                if jf.cls_at(m.start()) is not x:
                    continue
                recv = re.sub(r'\s+', '', m.group(1)) if m.group(1) else None
                meth = jf.method_at(m.start())
                if x is not cls and (recv is None or meth is not None and meth.name in ('onViewCreated',)
                                     and any(pn == recv for _, pn in meth.params)):
                    r = [(l, None) for l in self.content_or_outer(cls)]
                else:
                    r = self.resolve_recv(jf, x, meth, recv, m.start())
                if r:
                    out += r
            if out:
                break
            x = self.p.super_cls(x)
        return uniq(out)

    def targets_of(self, lk, depth=0):
        if lk.targets is not None:
            return lk.targets
        if depth > 6:
            return []
        lk.targets = []  # guard against cycles
        if lk.recv == '#inject':
            res = self.inject_targets(lk.cls)
        elif lk.how == 'fragment container':
            res = [(l, None) for l in self.content_or_outer(lk.cls)]
        elif lk.how in ('adapter text', 'RemoteViews'):
            res = self.resolve_var(lk.jf, lk.cls, lk.meth, lk.recv, lk.pos, depth) if lk.recv else None
        else:
            res = self.resolve_recv(lk.jf, lk.cls, lk.meth, lk.recv, lk.pos, depth)
        if res is None:
            # receiver not traced: the class's own layouts, weakly
            lk.weak = True
            lay = self.item_layouts(lk.cls) if lk.cls is not None else []
            lay = lay or (self.content_or_outer(lk.cls) if lk.cls is not None else [])
            res = [(l, None) for l in lay]
        lk.targets = res or []
        return lk.targets


def head_ident(expr):
    if expr is None:
        return None
    e = re.sub(r'\s+', '', expr)
    e = re.sub(r'^\(\([\w.]+\)(.*)\)$', r'\1', e)
    e = re.sub(r'^\(([\w.]+)\)', '', e)
    e = re.sub(r'^this\.', '', e)
    # strip trailing window/decor getters
    e = re.sub(r'(\.getWindow\(\))?(\.getDecorView\(\))?$', '', e)
    e = re.sub(r'\.getRootView\(\)$', '', e)
    if e in ('getActivity()', 'getView()', 'getContext()'):
        return e
    m = re.match(r'^([A-Za-z_]\w*)$', e)
    return m.group(1) if m else e


def _expr_start(before):
    """Offset in `before` where the expression holding a trailing 'inflate(' call starts."""
    mi = None
    for mi in re.finditer(r'\binflate\s*\(', before):
        pass
    k = mi.start() - 1
    while k >= 0 and before[k].isspace():
        k -= 1
    if k >= 0 and before[k] == '.':
        return expr_back(before, k)
    return mi.start()


def uniq(seq):
    out, seen = [], set()
    for x in seq:
        if x not in seen:
            seen.add(x)
            out.append(x)
    return out


# --------------------------------------------------------------------------------------
# Hand-written resources
# --------------------------------------------------------------------------------------
def read_text(path):
    with open(path, 'rb') as fh:
        data = fh.read()
    return data


def is_generated(path):
    try:
        return MARK.encode() in read_text(path)
    except OSError:
        return False


HAND_LAYOUT_IDS = {}   # hand-written layout -> the ids it defines
HAND_LAYOUT_TAGS = {}  # hand-written layout -> {id: tag}


def hand_written():
    """{type: set(names)} defined by files without the marker; also the generated files found."""
    defined = {}
    generated = []
    if not os.path.isdir(RES):
        return defined, generated
    for d in sorted(os.listdir(RES)):
        dp = os.path.join(RES, d)
        if not os.path.isdir(dp):
            continue
        rtype = d.split('-')[0]
        for f in sorted(os.listdir(dp)):
            p = os.path.join(dp, f)
            if is_generated(p):
                generated.append(p)
                continue
            name = f.split('.')[0]
            if rtype == 'values':
                txt = read_text(p).decode('utf-8', 'replace')
                txt = re.sub(r'<!--.*?-->', '', txt, flags=re.S)
                for m in re.finditer(r'<(string|color|dimen|bool|integer|style|declare-styleable|attr|'
                                     r'string-array|integer-array|array|plurals|drawable|item)\b([^>]*)>', txt):
                    tag, attrs = m.group(1), m.group(2)
                    mn = re.search(r'\bname\s*=\s*"([^"]+)"', attrs)
                    if not mn:
                        continue
                    n = mn.group(1).replace('.', '_')
                    if tag == 'item':
                        mt = re.search(r'\btype\s*=\s*"([^"]+)"', attrs)
                        if not mt:
                            continue
                        tag = mt.group(1)
                    tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(tag, tag)
                    defined.setdefault(tag, set()).add(n)
            else:
                defined.setdefault(rtype, set()).add(name)
                if f.endswith('.xml'):
                    txt = read_text(p).decode('utf-8', 'replace')
                    for m in re.finditer(r'@\+id/(\w+)', txt):
                        defined.setdefault('id', set()).add(m.group(1))
                        if rtype == 'layout':
                            HAND_LAYOUT_IDS.setdefault(name, set()).add(m.group(1))
                    if rtype == 'layout':
                        for m in re.finditer(r'<([\w.]+)((?:\s+[\w:]+\s*=\s*"[^"]*")*)\s*/?>', txt):
                            tag, attrs = m.group(1), m.group(2)
                            mi = re.search(r'android:id\s*=\s*"@\+id/(\w+)"', attrs)
                            if not mi:
                                continue
                            if tag == 'view':
                                mc = re.search(r'\bclass\s*=\s*"([^"]+)"', attrs)
                                tag = mc.group(1).replace('$', '.') if mc else 'View'
                            HAND_LAYOUT_TAGS.setdefault(name, {})[mi.group(1)] = tag
    return defined, generated


# --------------------------------------------------------------------------------------
# Writing
# --------------------------------------------------------------------------------------
def tag_for(fqn):
    short = fqn.rsplit('.', 1)[1]
    if fqn.startswith(('android.widget.', 'android.webkit.')) or fqn in (
            V + 'View', V + 'ViewStub', V + 'SurfaceView', V + 'TextureView'):
        return short, None
    # nested classes need <view class="pkg.Outer$Inner">
    parts = fqn.split('.')
    for i, p in enumerate(parts):
        if p[:1].isupper() and i < len(parts) - 1:
            return 'view', '.'.join(parts[:i + 1]) + '$' + '$'.join(parts[i + 1:])
    return fqn, None


def xml_escape(s):
    return (s.replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;').replace('"', '\\"')
            .replace("'", "\\'"))


class Node(object):
    def __init__(self, vid, typ):
        self.vid, self.typ, self.children, self.parent = vid, typ, [], None
        self.orientation = None
        self.extra = []


def render(node, depth, out, root=False):
    ind = '    ' * depth
    tag, klass = tag_for(node.typ)
    attrs = []
    if root:
        attrs.append('xmlns:android="%s"' % ANDROID_NS)
    if klass:
        attrs.append('class="%s"' % klass)
    if node.vid:
        attrs.append('android:id="@+id/%s"' % node.vid)
    attrs.append('android:layout_width="match_parent"')
    attrs.append('android:layout_height="wrap_content"')
    if node.orientation:
        attrs.append('android:orientation="%s"' % node.orientation)
    attrs += node.extra
    sep = '\n' + ind + '    '
    head = ind + '<' + tag + sep + sep.join(attrs)
    if node.children:
        out.append(head + '>')
        for ch in node.children:
            render(ch, depth + 1, out)
        out.append(ind + '</' + tag + '>')
    else:
        out.append(head + ' />')


def png_1x1():
    def chunk(kind, data):
        c = struct.pack('>I', len(data)) + kind + data
        return c + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    ihdr = struct.pack('>IIBBBBB', 1, 1, 8, 6, 0, 0, 0)
    idat = zlib.compress(b'\x00\x00\x00\x00\x00')
    text = b'Comment\x00' + MARK.encode()
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', ihdr) + chunk(b'tEXt', text) + chunk(b'IDAT', idat)
            + chunk(b'IEND', b''))


class Writer(object):
    def __init__(self, generated_before):
        self.before = set(generated_before)
        self.written = set()

    def write(self, rel, data):
        p = os.path.join(RES, rel)
        if os.path.exists(p) and not is_generated(p):
            warn('%s is hand-written; not overwritten' % rel)
            return False
        os.makedirs(os.path.dirname(p), exist_ok=True)
        if isinstance(data, str):
            data = data.encode('utf-8')
        old = None
        if os.path.exists(p):
            with open(p, 'rb') as fh:
                old = fh.read()
        if old != data:
            with open(p, 'wb') as fh:
                fh.write(data)
        self.written.add(p)
        return True

    def values(self, base, body_lines):
        if not body_lines:
            return
        rel = 'values/%s.xml' % base
        p = os.path.join(RES, rel)
        if os.path.exists(p) and not is_generated(p):
            rel = 'values/%s_generated.xml' % base
        self.write(rel, '<?xml version="1.0" encoding="utf-8"?>\n' + MARK + '\n<resources>\n'
                   + '\n'.join(body_lines) + '\n</resources>\n')

    def clean(self):
        removed = []
        for p in sorted(self.before - self.written):
            if os.path.exists(p) and is_generated(p):
                os.remove(p)
                removed.append(os.path.relpath(p, RES))
        for d in sorted(os.listdir(RES)) if os.path.isdir(RES) else []:
            dp = os.path.join(RES, d)
            if os.path.isdir(dp) and not os.listdir(dp):
                os.rmdir(dp)
        return removed


def readable(name):
    words = [w for w in re.split(r'_+', name) if w]
    if words and words[0] in ('title', 'activity') and len(words) > 1:
        words = [w for w in words[1:] if w != 'activity'] or words
    return ' '.join(w[:1].upper() + w[1:] for w in words)


def color_for(name):
    if name in COLOR_VALUE:
        return COLOR_VALUE[name]
    m = re.search(r'(?:^c|color_|_)([0-9A-Fa-f]{8}|[0-9A-Fa-f]{6})$', name) or re.match(r'^c([0-9A-Fa-f]{6})$', name)
    if m:
        return '#' + m.group(1).upper()
    for k, v in COLOR_VALUE.items():
        if name.endswith(k):
            return v
    return '#808080'


def style_lines(name):
    out_name = name
    if name in DIALOG_STYLES or 'dialog' in name.lower() or 'Dialog' in name:
        lines = ['    <style name="%s" parent="@android:style/Theme.Dialog">' % out_name,
                 '        <item name="android:windowNoTitle">true</item>']
        if 'NoFrame' in name or name in ('Dialog', 'uploadPhotoDialogTheme', 'add_dialog'):
            lines.append('        <item name="android:windowFrame">@null</item>')
        if 'NoContent' in name:
            lines.append('        <item name="android:windowContentOverlay">@null</item>')
        lines.append('    </style>')
        return lines
    if name.startswith('NoTitle'):
        return ['    <style name="%s" parent="@android:style/Theme.Dialog">' % out_name,
                '        <item name="android:windowNoTitle">true</item>', '    </style>']
    return ['    <style name="%s" />' % out_name]


def anim_xml(name):
    n = name.lower()
    if 'fade_out' in n or n.endswith('_out') and 'slide' not in n:
        body = '<alpha xmlns:android="%s"\n    android:duration="200"\n    android:fromAlpha="1.0"\n    android:toAlpha="0.0" />' % ANDROID_NS
    elif 'slide' in n or 'translate' in n or 'push' in n:
        frm, to = ('0%', '100%') if n.endswith('out') else ('100%', '0%')
        axis = 'Y' if ('up' in n or 'down' in n or 'bottom' in n or 'top' in n) else 'X'
        body = ('<translate xmlns:android="%s"\n    android:duration="200"\n    android:from%sDelta="%s"\n'
                '    android:to%sDelta="%s" />') % (ANDROID_NS, axis, frm, axis, to)
    else:
        body = '<alpha xmlns:android="%s"\n    android:duration="200"\n    android:fromAlpha="0.0"\n    android:toAlpha="1.0" />' % ANDROID_NS
    return '<?xml version="1.0" encoding="utf-8"?>\n' + MARK + '\n' + body + '\n'


# --------------------------------------------------------------------------------------
# Main
# --------------------------------------------------------------------------------------
def build_layouts(g):
    p = g.p
    views = {}     # layout -> {id: {'types': [..], 'parent': pid, 'weak': bool, 'src': [..]}}
    roots = {}
    for r in g.layout_refs:
        views.setdefault(r.name, {})
        if r.root:
            rt = p.resolve_type(r.jf, r.root, r.cls)
            if rt and p.is_a(rt, V + 'View'):
                roots.setdefault(r.name, set()).add(rt)
    for lk in list(g.lookups):
        try:
            tg = g.targets_of(lk)
        except Exception as e:  # keep going; the id still lands in values/ids.xml
            warn('%s: R.id.%s not traced (%s: %s)' % (os.path.relpath(lk.jf.path, ROOT), lk.vid, type(e).__name__, e))
            continue
        if not tg:
            continue
        for lay, parent in tg:
            ent = views.setdefault(lay, {}).setdefault(lk.vid, {'types': [], 'parent': None, 'weak': True,
                                                                 'src': []})
            ent['types'].append(lk.typ)
            if parent and parent != lk.vid:
                ent['parent'] = parent
            if not lk.weak:
                ent['weak'] = False
            ent['src'].append('%s:%d %s' % (os.path.relpath(lk.jf.path, ROOT),
                                            lk.jf.text.count('\n', 0, lk.pos) + 1, lk.how))
    # ids that the class chain of a content layout's class provides from an ancestor's layouts
    for c in [c for jf in p.files for c in jf.classes]:
        own = [r.name for r in c.layout_refs if r.kind == 'content']
        if not own:
            continue
        anc_ids = {}
        sc = p.super_cls(c)
        seen = set()
        while sc is not None and id(sc) not in seen:
            seen.add(id(sc))
            for r in sc.layout_refs:
                if r.name not in own:
                    for vid in set(views.get(r.name, {})) | HAND_LAYOUT_IDS.get(r.name, set()):
                        anc_ids.setdefault(vid, r.name)
            sc = p.super_cls(sc)
        for lay in own:
            for vid in list(views.get(lay, {})):
                if vid in anc_ids:
                    # the base class's layout shows this view; the types the code needs go there
                    ent = views[lay].pop(vid)
                    dst = views.setdefault(anc_ids[vid], {}).setdefault(
                        vid, {'types': [], 'parent': None, 'weak': ent['weak'], 'src': []})
                    dst['types'] += ent['types']
                    dst['src'] += ent['src']
                    dst['weak'] = dst['weak'] and ent['weak']
    # weak placements: dropped when the id is placed firmly elsewhere
    firm = set()
    for lay, vs in views.items():
        for vid, ent in vs.items():
            if not ent['weak']:
                firm.add(vid)
    for lay, vs in views.items():
        for vid in list(vs):
            if vs[vid]['weak'] and vid in firm:
                del vs[vid]
    return views, roots


def pick_type(p, types, where):
    cands = uniq(t for t in types if t)
    real = [t for t in cands if not p.is_interface(t)] or cands
    best = None
    for c in real:
        anc = p.ancestry(c)
        if all(o in anc for o in real):
            best = c
            break
    if best is None:
        best = max(real, key=lambda t: len(p.ancestry(t)))
        warn('%s: conflicting view types %s; using %s' % (where, ', '.join(real), best))
    # abstract -> concrete
    seen = set()
    while best not in seen:
        seen.add(best)
        if best in CONCRETE:
            best = CONCRETE[best]
            continue
        c = p.by_fqn.get(best)
        if c is not None and c.abstract:
            best = p.super_fqn(c) or V + 'View'
            continue
        break
    if not p.is_a(best, V + 'View') and p.known(best) and p.ancestry(best)[-1] != V + 'View':
        if p.ancestry(best)[-1] in KNOWN_PARENT or best in p.by_fqn and p.ancestry(best)[-1] == 'java.lang.Object':
            warn('%s: type %s is not a View; using View' % (where, best))
            best = V + 'View'
    return best


def layout_tree(p, lay, vs, roots):
    nodes = {}
    for vid, ent in vs.items():
        nodes[vid] = Node(vid, pick_type(p, ent['types'], '%s/@id/%s' % (lay, vid)))
    rtypes = list(roots.get(lay, []))
    root = Node(None, W + 'LinearLayout')
    root.orientation = 'vertical'
    if rtypes:
        rt = pick_type(p, rtypes, lay + ' root')
        root = Node(None, rt)
        if rt == W + 'LinearLayout' or p.is_a(rt, W + 'LinearLayout') and not p.is_a(rt, W + 'RadioGroup'):
            root.orientation = 'vertical'
        if not p.is_viewgroup(rt):
            if nodes:
                warn('%s: root is a %s but the code also looks up %s; ids dropped' % (lay, rt, ', '.join(nodes)))
            return root

    def can_hold(n):
        if p.is_a(n.typ, W + 'AdapterView') or p.is_a(n.typ, 'com.etsy.android.grid.ExtendableListView'):
            return False
        if n.typ == V + 'View':
            n.typ = W + 'LinearLayout'
            n.orientation = 'vertical'
            return True
        if n.typ == W + 'LinearLayout' and not n.orientation:
            n.orientation = 'vertical'
        return p.is_viewgroup(n.typ) and not p.is_a(n.typ, 'com.ogaclejapan.smarttablayout.SmartTabLayout')

    order = list(vs)
    # nesting the code needs: chained lookups
    for vid in order:
        par = vs[vid]['parent']
        if par and par in nodes and par != vid:
            if can_hold(nodes[par]):
                nodes[vid].parent = nodes[par]
            else:
                warn('%s: %s is looked up inside %s (%s), which cannot hold children; kept flat'
                     % (lay, vid, par, nodes[par].typ))
    # RadioButtons go into the layout's only RadioGroup
    groups = [n for n in nodes.values() if p.is_a(n.typ, W + 'RadioGroup')]
    if len(groups) == 1:
        for vid in order:
            n = nodes[vid]
            if n.parent is None and p.is_a(n.typ, W + 'RadioButton'):
                n.parent = groups[0]
    # SwipeRefreshLayout: its one child is the list it refreshes
    for vid in order:
        n = nodes[vid]
        if p.is_a(n.typ, SWIPE_REFRESH) or n.typ.endswith('SwipeRefreshLayout'):
            kids = [m for m in nodes.values() if m.parent is n]
            if kids:
                continue
            for v2 in order:
                m = nodes[v2]
                if m is n or m.parent is not None:
                    continue
                if any(p.is_a(m.typ, b) for b in SCROLL_TARGETS) or m.typ.endswith(('ListView', 'GridView')):
                    m.parent = n
                    break
    # SwipeLayout: two children (bottom, surface)
    for vid in order:
        n = nodes[vid]
        if p.is_a(n.typ, SWIPE_LAYOUT):
            bottom = Node(None, W + 'LinearLayout')
            surface = Node(None, W + 'LinearLayout')
            bottom.orientation = surface.orientation = 'vertical'
            bottom.extra = ['android:layout_gravity="right"']  # SwipeLayout's drag edge for it
            bottom.parent = surface.parent = n
            for v2 in order:
                m = nodes[v2]
                if m is n or m.parent is not None or is_ancestor(m, n):
                    continue
                m.parent = bottom if re.search(r'(^|_)del($|_)|delete|remove|(^|_)mark($|_)', v2, re.I) and \
                    not p.is_a(m.typ, SWIPE_LAYOUT) else surface
            n.children_fixed = [bottom, surface]
            nodes['#bottom#' + vid] = bottom
            nodes['#surface#' + vid] = surface
    # assemble
    for key, n in nodes.items():
        n.children = []
    for key in list(nodes):
        n = nodes[key]
        if n.parent is None:
            root.children.append(n)
    for key in list(nodes):
        n = nodes[key]
        if n.parent is not None:
            if is_ancestor(n, n.parent):
                n.parent = None
                root.children.append(n)
            else:
                n.parent.children.append(n)
    # keep the SwipeLayout's bottom before its surface
    for n in nodes.values():
        if getattr(n, 'children_fixed', None):
            n.children.sort(key=lambda c: 0 if c is n.children_fixed[0] else 1 if c is n.children_fixed[1] else 2)
    # a ScrollView holds one child
    for n in list(nodes.values()) + [root]:
        if (p.is_a(n.typ, W + 'ScrollView') or p.is_a(n.typ, W + 'HorizontalScrollView')) and len(n.children) > 1:
            wrap = Node(None, W + 'LinearLayout')
            wrap.orientation = 'vertical'
            wrap.children = n.children
            n.children = [wrap]
    return root


def is_ancestor(a, b):
    """True when a is b or b is one of a's ancestors (so a cannot be b's child)."""
    x = b
    seen = set()
    while x is not None and id(x) not in seen:
        if x is a:
            return True
        seen.add(id(x))
        x = x.parent
    return False


def main():
    defined, generated_before = hand_written()
    g = Gen()
    p = g.p
    w = Writer(generated_before)
    used = g.used
    hand = lambda t: defined.get(t, set())

    # ---- layouts ----
    views, roots = build_layouts(g)
    layout_ids = set()
    layouts = sorted(set(used.get('layout', {})) | set(views))
    for lay in layouts:
        if lay not in used.get('layout', {}):
            continue
        if lay in hand('layout'):
            miss = [v for v in views.get(lay, {}) if v not in HAND_LAYOUT_IDS.get(lay, set())
                    and not views[lay][v]['weak']]
            if miss:
                warn('hand-written layout %s lacks ids the code looks up in it: %s' % (lay, ', '.join(miss)))
            for vid, tag in sorted(HAND_LAYOUT_TAGS.get(lay, {}).items()):
                if vid not in views.get(lay, {}):
                    continue
                fq = SIMPLE_ANDROID.get(tag, tag) if '.' not in tag else tag
                if '.' not in fq:
                    fq = W + fq
                need = [t for t in uniq(views[lay][vid]['types']) if t and not p.is_interface(t)]
                bad = [t for t in need if p.known(fq) and not p.is_a(fq, t)]
                if bad:
                    warn('hand-written layout %s: @id/%s is a %s but the code uses it as %s'
                         % (lay, vid, tag, ', '.join(bad)))
            continue
        vs = views.get(lay, {})
        root = layout_tree(p, lay, vs, roots)
        out = []
        render(root, 0, out, root=True)
        xml = '<?xml version="1.0" encoding="utf-8"?>\n' + MARK + '\n' + '\n'.join(out) + '\n'
        w.write('layout/%s.xml' % lay, xml)
        stack = [root]
        while stack:
            n = stack.pop()
            if n.vid:
                layout_ids.add(n.vid)
            stack += n.children
        if VERBOSE:
            print('layout %s' % lay)
            for vid, ent in vs.items():
                print('   %-32s %-50s %s' % (vid, ','.join(uniq(ent['types'])), '; '.join(uniq(ent['src']))[:160]))
        for c in custom_tags(p, root):
            check_custom(p, c, lay)

    # ---- ids ----
    ids = sorted(n for n in used.get('id', {}) if n not in layout_ids and n not in hand('id'))
    w.values('ids', ['    <item name="%s" type="id" />' % n for n in ids])

    # ---- strings ----
    lines = []
    for n in sorted(used.get('string', {})):
        if n in hand('string'):
            continue
        lines.append('    <string name="%s">%s</string>' % (n, xml_escape(STRING_TEXT.get(n, readable(n)))))
    w.values('gen_strings', lines)

    # ---- colors ----
    w.values('gen_colors', ['    <color name="%s">%s</color>' % (n, color_for(n))
                            for n in sorted(used.get('color', {})) if n not in hand('color')])

    # ---- dimens / integers / bools ----
    w.values('gen_dimens', ['    <dimen name="%s">8dp</dimen>' % n
                            for n in sorted(used.get('dimen', {})) if n not in hand('dimen')])
    w.values('gen_integers', ['    <integer name="%s">0</integer>' % n
                              for n in sorted(used.get('integer', {})) if n not in hand('integer')])
    w.values('gen_bools', ['    <bool name="%s">false</bool>' % n
                           for n in sorted(used.get('bool', {})) if n not in hand('bool')])

    # ---- styles ----
    lines = []
    for n in sorted(used.get('style', {})):
        if n in hand('style'):
            continue
        lines += style_lines(n)
    w.values('gen_styles', lines)

    # ---- arrays ----
    lines = []
    for n in sorted(used.get('array', {})):
        if n in hand('array'):
            continue
        kind = array_kind(g, n)
        items = ARRAY_ITEMS.get(n) or (['0', '1'] if kind == 'integer-array' else [readable(n) + ' 1', readable(n) + ' 2'])
        lines.append('    <%s name="%s">' % (kind, n))
        lines += ['        <item>%s</item>' % xml_escape(i) for i in items]
        lines.append('    </%s>' % kind)
    w.values('gen_arrays', lines)

    # ---- styleables ----
    lines = []
    for n in sorted(used.get('styleable', {})):
        base = n
        if n not in g.styleable_attrs:
            # R.styleable.X_attr: part of X
            for b in g.styleable_attrs:
                if n.startswith(b + '_'):
                    base = None
            if base is None:
                continue
            g.styleable_attrs.setdefault(n, {})
    for base in sorted(g.styleable_attrs):
        if base in hand('styleable'):
            continue
        attrs = g.styleable_attrs[base]
        for n in used.get('styleable', {}):
            if n.startswith(base + '_') and n[len(base) + 1:] not in attrs:
                attrs[n[len(base) + 1:]] = (None, 'string')
        order = sorted(attrs.items(), key=lambda kv: (kv[1][0] is None, kv[1][0] if kv[1][0] is not None else 0, kv[0]))
        # aapt sorts a styleable's attrs by attr id; with fresh attrs that is the declaration order
        lines.append('    <declare-styleable name="%s">' % base)
        for an, (idx, fmt) in order:
            lines.append('        <attr name="%s" format="%s" />' % (an, fmt))
        lines.append('    </declare-styleable>')
    w.values('gen_attrs', lines)

    # ---- drawables ----
    png = png_1x1()
    for n in sorted(used.get('drawable', {})):
        if n in hand('drawable'):
            continue
        w.write('drawable/%s.png' % n, png)

    # ---- anims ----
    for n in sorted(used.get('anim', {})):
        if n in hand('anim'):
            continue
        w.write('anim/%s.xml' % n, anim_xml(n))

    for t in sorted(used):
        if t not in ('layout', 'id', 'string', 'color', 'dimen', 'integer', 'bool', 'style', 'array',
                     'styleable', 'drawable', 'anim', 'attr'):
            missing = [n for n in used[t] if n not in hand(t)]
            if missing:
                warn('R.%s.* is not generated (%s); write it by hand' % (t, ', '.join(sorted(missing))))

    removed = w.clean()
    counts = dict((t, len(v)) for t, v in used.items())
    print('gen_res: %d files written (%s), %d stale generated files removed'
          % (len(w.written), ', '.join('%s %d' % kv for kv in sorted(counts.items())), len(removed)))
    for r in removed:
        print('  removed ' + r)
    for m in uniq(WARNINGS):
        print('warning: ' + m, file=sys.stderr)


def custom_tags(p, root):
    out = []
    stack = [root]
    while stack:
        n = stack.pop()
        if not n.typ.startswith(('android.widget.', 'android.view.', 'android.webkit.')):
            out.append(n.typ)
        stack += n.children
    return uniq(out)


def check_custom(p, fqn, lay):
    c = p.by_fqn.get(fqn)
    if c is None:
        if fqn not in KNOWN_PARENT:
            warn('%s: view class %s is not in the sources (yet)' % (lay, fqn))
        return
    body = c.jf.text[c.start:c.end]
    if not re.search(r'\b%s\s*\([^)]*AttributeSet' % re.escape(c.name), body):
        warn('%s: %s has no (Context, AttributeSet) constructor, so it cannot be inflated' % (lay, fqn))


def array_kind(g, name):
    for jf in g.p.files:
        for m in re.finditer(r'get(\w*?)Array\s*\(\s*(?:[\w.]*\.)?R\.array\.%s\b' % re.escape(name), jf.text):
            if m.group(1) in ('Int', 'Integer'):
                return 'integer-array'
            if m.group(1) in ('String', 'Text'):
                return 'string-array'
        if re.search(r'obtainTypedArray\s*\(\s*(?:[\w.]*\.)?R\.array\.%s\b' % re.escape(name), jf.text):
            return 'array'
    return 'string-array'


if __name__ == '__main__':
    main()
