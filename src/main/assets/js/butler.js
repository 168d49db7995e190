/* The asset pages' one script: butler.* fetch from the server and hand the answer to the view given;
 * page actions go to the app through android_api. */
var STATUS = {0: '未选房源', 100: '客户预约', 101: '客户退订', 102: '重发预约号', 103: '已报备', 104: '报备通过',
	105: '报备未通过', 106: '发起带看', 107: '带看确认', 108: '已到访', 109: '已认筹', 110: '已签约', 111: '已结佣',
	200: '预约已接受', 201: '预约被拒绝', 202: '发起带看', 203: '已到访', 204: '已交定金', 205: '定金已退', 206: '已签约',
	300: '预约已接受', 301: '预约被拒绝', 302: '发起带看', 303: '已到访', 304: '已签约'};
// the step a status button starts, as the customer list shows it
var STEP = {0: '报备', 100: '报备', 101: '报备', 102: '重发预约号', 103: '带看', 104: '带看', 200: '带看', 300: '带看',
	202: '确认到访', 302: '确认到访', 203: '确认定金', 205: '确认定金', 204: '签约', 303: '签约'};

var butler = {
	// the server every page fetches from (as the app's R.string.server_base_url)
	base: 'http://127.0.0.1:8085/',
	acts: [],
	dyn: {},
	// the host the app names is only kept: the data comes from butler.base
	init: function (host) {
		butler.host = host;
	},
	get: function (path, q, cb) {
		var x = new XMLHttpRequest(), s = [];
		for (var k in q) s.push(encodeURIComponent(k) + '=' + encodeURIComponent(q[k]));
		x.open('GET', butler.base + path + '?' + s.join('&'));
		x.onload = function () {
			var r = JSON.parse(x.responseText);
			r.code == 0 ? cb(r.data) : say('加载失败(' + r.code + ')');
		};
		x.onerror = function () { say('网络不可用'); };
		x.send();
	},
	/* First page of path for the query json; "more" fetches the next page, the view appends it. */
	page: function (path, json, cb, arg, type) {
		var q = JSON.parse(json);
		if (type) q.type = type;
		q.startIndex = +q.startIndex || 0;
		q.count = +q.count || 10;
		butler.more = function () {
			q.startIndex += q.count;
			butler.get(path, q, function (d) { cb(d, arg, q); });
		};
		butler.acts = [];
		butler.get(path, q, function (d) { cb(d, arg, q); });
	},
	searchCustomerNewHouseD: function (json, cb) { butler.page('customer/details', json, cb); },
	searchCustomerOldHouseD: function (json, cb) { butler.page('customer/details', json, cb); },
	searchCustomerRentalHouseD: function (json, cb) { butler.page('customer/details', json, cb); },
	searchDynamic: function (json, name, cb) { butler.page('dynamic/list', json, cb, name); },
	searchIndexDynamic: function (json, name, cb) { butler.page('dynamic/building', json, cb, name); },
	oldHouseDistrictList: function (json, cb) { butler.page('house/districtList', json, cb, null, 'used'); },
	rentalDistrictList: function (json, cb) { butler.page('house/districtList', json, cb, null, 'leased'); },
	oldHouseAmountsList: function (json, cb) { butler.page('house/amountList', json, cb, null, 'used'); },
	rentalAmountsList: function (json, cb) { butler.page('house/amountList', json, cb, null, 'leased'); }
};

function $(id) { return document.getElementById(id); }
function esc(s) {
	return String(s == null ? '' : s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; });
}
function say(text) { $('head').innerHTML = '<p class="note">' + esc(text) + '</p>'; }
function jump(o) { android_api.notifyIM_Jump(JSON.stringify(o)); }
/* An onclick attribute running f. */
function act(f) { return ' onclick="butler.acts[' + (butler.acts.push(f) - 1) + ']()"'; }
function time(t) {
	var d = new Date(+t), p = function (n) { return (n < 10 ? '0' : '') + n; };
	return isNaN(d) ? esc(t) : (d.getMonth() + 1) + '-' + p(d.getDate()) + ' ' + p(d.getHours()) + ':' + p(d.getMinutes());
}
/* Shows the rows of a page: the first page replaces the list, later ones are added. */
function show(rows, d, q) {
	$('list').innerHTML = (q.startIndex ? $('list').innerHTML : '') + (rows.join('') || (q.startIndex ? '' : '<p class="note">暂无数据</p>'));
	$('more').style.display = q.startIndex + q.count < d.total ? 'block' : 'none';
}

/* View of the customer details and dynamics pages. */
function buildView(d, name, q) {
	(d.customer ? customerView : dynamicView)(d, name, q);
}

function customerView(d, name, q) {
	var c = d.customer, h = '<h3>' + esc(c.customerName) + ' <small>' + ({1: '男', 0: '女'}[c.gender] || '') + '</small></h3>';
	(c.customerTels || []).forEach(function (t) {
		h += '<a class="btn"' + act(function () { android_api.notifyIM_Call(t.phone); }) + '>' + esc(t.phone) + '</a> ';
	});
	$('head').innerHTML = h + '<p>' + esc(c.purchaseIntention) + '</p>';
	show(d.list.map(function (t) {
		var id = t.buildingHousingId, s = '<div class="item"><b>' + esc(t.title || '未选房源') + '</b> <span class="tag">'
			+ esc(STATUS[t.status]) + '</span>';
		(t.logJson || []).forEach(function (l) { s += '<p class="note">' + time(l.time) + ' ' + esc(STATUS[l.status]) + '</p>'; });
		if (id) s += '<a class="btn"' + act(function () {
			jump({type: q.type, customerId: c.customerId, buildingHousingId: id});
		}) + '>聊天</a> ';
		if (STEP[t.status]) s += '<a class="btn go"' + act(function () {
			jump({type: t.status, transcationId: t.transcationId, buildingId: id, buildingName: t.title, housingid: id, housingname: t.title});
		}) + '>' + (t.status == 0 && q.type != 'new' ? '预约' : STEP[t.status]) + '</a>';
		return s + '</div>';
	}), d, q);
}

function dynamicView(d, name, q) {
	butler.me = String(name).split('/')[0];
	$('head').innerHTML = '<p class="note">' + esc(name) + '</p>';
	show(d.list.map(function (x) {
		butler.dyn[x.id] = {
			x: x,
			names: x.praises.map(function (u) { return u.userName; }).join(','),
			ids: x.praises.map(function (u) { return u.userId; }).join(',')
		};
		return '<div class="item"><a class="link"' + act(function () { jump({buildingId: x.buildingId}); }) + '>'
			+ esc(x.buildingName) + '</a> <span class="note">' + time(x.time) + '</span><p>' + esc(x.content) + '</p>'
			+ '<p id="praise' + esc(x.id) + '">' + praise(x.id) + '</p></div>';
	}), d, q);
}

/* The like button of a dynamic (by the likers' names, as the app tells a like from an unlike) and its likers. */
function praise(id) {
	var p = butler.dyn[id], x = p.x;
	return '<a class="btn"' + act(function () {
		jump({type: 'dianzan', dynamicId: x.id, buildingId: x.buildingId, username: p.names, userid: p.ids});
	}) + '>' + (p.names.split(',').indexOf(butler.me) < 0 ? '赞' : '取消赞') + '</a> ' + esc(p.names);
}

/* The app's answer to a like or unlike: the dynamic's likers now (names, and ids where it keeps them). */
function delePraiseName(names, dynamicId, ids) {
	var p = butler.dyn[dynamicId];
	p.names = names;
	if (ids != null) p.ids = ids;
	$('praise' + dynamicId).innerHTML = praise(dynamicId);
}

/* View of the same-district and same-price house lists. */
var house = {
	buildView: function (d, name, q) {
		$('head').innerHTML = '';
		show(d.list.map(function (h) {
			return '<div class="item"' + act(function () { jump({housingId: h.housingId}); }) + '><b>' + esc(h.title)
				+ '</b> <span class="tag">' + esc(h.price) + '</span><p class="note">' + esc(h.address) + '</p></div>';
		}), d, q);
	}
};

// pulling the page down from its top asks the app to reload it
var pullY = null;
addEventListener('touchstart', function (e) { pullY = scrollY <= 0 ? e.touches[0].clientY : null; });
addEventListener('touchend', function (e) {
	if (pullY != null && e.changedTouches[0].clientY - pullY > 80) android_api.pulldown('');
});
