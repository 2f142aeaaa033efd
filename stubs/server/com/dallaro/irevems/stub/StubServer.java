// Stands in for the vendor's MWAPI monitoring server (its HTTP calls and live-readings Socket.IO feed), data from seed.txt.
package com.dallaro.irevems.stub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;

public class StubServer {

	static class User { String name, password, id, currency, utility; List<Integer> menus; int favourite, duration, precision; }
	static class Section { int id, parent; String name, lists; }
	static class Meter { int id, section; String name; }
	static class Tag { int id, meter; String attribute, shortName, unit, role, colours; double base, swing; }
	static class Alert { int id; String name, priority; }
	static class Asset { int id; String name; }
	static class Event { int id; String type, name, asset, priority, msgType, start, description; boolean resolved; }
	static class Maint { int id, asset, user; String date, type, status, description; }
	static class Product { String id, name, unit; }
	static class Zone { String name; boolean[] hours = new boolean[24]; double rate; }
	record Period(LocalDateTime from, LocalDateTime to) { }

	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter PARSE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss]");
	static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH':00'");
	static final DateTimeFormatter WEEKDAY = DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH);
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd");
	static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH);
	static final DateTimeFormatter[] LABELS = { HOUR, WEEKDAY, DAY, MONTH };

	final ObjectMapper json = new ObjectMapper();
	final List<User> users = new ArrayList<>();
	final Map<Integer, String> menus = new TreeMap<>();
	final List<Section> sections = new ArrayList<>();
	final List<Meter> meters = new ArrayList<>();
	final List<Tag> tags = new ArrayList<>();
	final List<Alert> alerts = new ArrayList<>();
	final List<Asset> assets = new ArrayList<>();
	final List<Event> events = new ArrayList<>();
	final List<Maint> maintenance = new ArrayList<>();
	final List<Product> products = new ArrayList<>();
	final List<Zone> zones = new ArrayList<>();
	final List<JsonNode> productLogs = new ArrayList<>();
	final Map<Integer, TreeMap<LocalDateTime, Double>> readings = new TreeMap<>();

	HttpServer http;
	SocketIOServer socket;
	int socketPort;
	final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
	final Map<UUID, ScheduledFuture<?>> feeds = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8081);
		System.out.println("Stub server: http://127.0.0.1:" + server.httpPort() + " socket port " + server.socketPort());
	}

	/** Starts both servers on 127.0.0.1; a port of 0 takes a free one. */
	public static StubServer start(int httpPort, int socketPort) throws IOException {
		StubServer server = new StubServer();
		server.load();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		if (socketPort == 0) {
			try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
				socketPort = free.getLocalPort();
			}
		}
		server.socketPort = socketPort;
		server.startSocket();
		return server;
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int socketPort() {
		return socketPort;
	}

	public void stop() {
		ticker.shutdownNow();
		socket.stop();
		http.stop(0);
	}

	void load() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(StubServer.class.getResourceAsStream("seed.txt"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "user" -> {
				User u = new User();
				u.name = f[1]; u.password = f[2]; u.id = f[3];
				u.menus = Arrays.stream(f[4].split(",")).map(Integer::valueOf).collect(Collectors.toList());
				u.favourite = Integer.parseInt(f[5]); u.duration = Integer.parseInt(f[6]); u.precision = Integer.parseInt(f[7]);
				u.currency = f[8]; u.utility = f[9];
				users.add(u);
			}
			case "menu" -> menus.put(Integer.valueOf(f[1]), f[2]);
			case "section" -> {
				Section s = new Section();
				s.id = Integer.parseInt(f[1]); s.name = f[2]; s.parent = Integer.parseInt(f[3]); s.lists = f[4];
				sections.add(s);
			}
			case "meter" -> {
				Meter m = new Meter();
				m.id = Integer.parseInt(f[1]); m.name = f[2]; m.section = Integer.parseInt(f[3]);
				meters.add(m);
			}
			case "tag" -> {
				Tag t = new Tag();
				t.id = Integer.parseInt(f[1]); t.meter = Integer.parseInt(f[2]); t.attribute = f[3]; t.shortName = f[4]; t.unit = f[5];
				t.role = f[6]; t.base = Double.parseDouble(f[7]); t.swing = Double.parseDouble(f[8]); t.colours = f[9];
				tags.add(t);
			}
			case "alert" -> {
				Alert a = new Alert();
				a.id = Integer.parseInt(f[1]); a.name = f[2]; a.priority = f[3];
				alerts.add(a);
			}
			case "asset" -> {
				Asset a = new Asset();
				a.id = Integer.parseInt(f[1]); a.name = f[2];
				assets.add(a);
			}
			case "event" -> addEvent(Integer.parseInt(f[1]), f[2], Integer.parseInt(f[3]), f[4], f[5], f[6], f[7]).resolved = f[8].equals("1");
			case "maint" -> {
				Maint m = new Maint();
				m.id = Integer.parseInt(f[1]); m.asset = Integer.parseInt(f[2]); m.date = f[3]; m.type = f[4]; m.status = f[5];
				m.user = Integer.parseInt(f[6]); m.description = f[7];
				maintenance.add(m);
			}
			case "product" -> {
				Product p = new Product();
				p.id = f[1]; p.name = f[2]; p.unit = f[3];
				products.add(p);
			}
			case "timezone" -> {
				Zone z = new Zone();
				z.name = f[1]; z.rate = Double.parseDouble(f[3]);
				for (String range : f[2].split(",")) {
					String[] ends = range.split("-");
					for (int h = Integer.parseInt(ends[0]); h <= Integer.parseInt(ends[ends.length - 1]); h++) z.hours[h] = true;
				}
				zones.add(z);
			}
			default -> throw new IOException("Unknown seed line: " + line);
			}
		}
		in.close();
		LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
		for (Tag t : tags) {
			TreeMap<LocalDateTime, Double> values = new TreeMap<>();
			for (LocalDateTime h = now.minusDays(400); !h.isAfter(now); h = h.plusHours(1))
				values.put(h, round(t.base + t.swing * Math.sin(2 * Math.PI * h.getHour() / 24)));
			readings.put(t.id, values);
		}
	}

	/** A new event; an Alert takes its alert's name and priority, others the type as name and the asset's name. */
	Event addEvent(int id, String type, int subjectId, String priority, String msgType, String start, String description) {
		Event e = new Event();
		e.id = id; e.type = type; e.msgType = msgType; e.start = start; e.description = description;
		if (type.equals("Alert")) {
			Alert a = alerts.stream().filter(x -> x.id == subjectId).findFirst().orElseThrow();
			e.name = a.name; e.priority = a.priority; e.asset = "";
		} else {
			e.name = type; e.priority = priority;
			e.asset = assets.stream().filter(x -> x.id == subjectId).findFirst().orElseThrow().name;
		}
		events.add(e);
		return e;
	}

	void handle(HttpExchange exchange) throws IOException {
		String[] raw = exchange.getRequestURI().getRawPath().split("/");
		boolean post = exchange.getRequestMethod().equals("POST");
		int status = 200;
		String answer;
		synchronized (this) {
			try {
				String[] p = new String[Math.max(0, raw.length - 3)];
				for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(raw[i + 3].replace("+", "%2B"), StandardCharsets.UTF_8);
				Object result = raw.length < 4 || !raw[2].equals("MWAPI") ? null
						: post ? post(p, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : get(p);
				if (result == null) status = 404;
				answer = result == null ? "{}" : result instanceof String ? (String) result : json.writeValueAsString(result);
			} catch (Exception e) {
				status = 500;
				answer = post ? "Failure" : "{\"MsgType\":\"Failure\"}";
			}
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", answer.startsWith("{") || answer.startsWith("[") ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	Object get(String[] p) {
		switch (p[0]) {
		case "authenticate_v2": {
			User u = users.stream().filter(x -> x.name.equals(p[1]) && x.password.equals(p[2])).findFirst().orElse(null);
			if (u == null) return obj("MsgType", "Failure");
			return obj("MsgType", "Success", "WCPORT", socketPort, "WCPORTSECURE", socketPort, "FAVSECTIONID", u.favourite,
					"DURATION", u.duration, "precision", u.precision, "currency", u.currency, "USERID", u.id, "attributeid", u.utility);
		}
		case "mobusermenu":
			return users.stream().filter(u -> u.name.equals(p[1])).flatMap(u -> u.menus.stream())
					.map(id -> obj("menuid", id, "menucaption", menus.get(id))).collect(Collectors.toList());
		case "mobsectionwithparm":
			return obj("MobSectionData", sections.stream().filter(s -> s.lists.contains(p[2]))
					.map(s -> obj("Section", s.name, "Section_Id", s.id)).collect(Collectors.toList()));
		case "mobmetertags":
			return meterData(m -> m.section == Integer.parseInt(p[1]));
		case "mobmeter":
			return meterData(m -> true);
		case "gettagreport": {
			LocalDateTime from = LocalDateTime.now().minusDays(p[3].equals("1") ? 7 : 1);
			return obj("usagesummary", readings.get(Integer.valueOf(p[2])).tailMap(from, true).entrySet().stream()
					.map(r -> obj("Alert_Prd", r.getKey().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "Alert_Cnt", r.getValue()))
					.collect(Collectors.toList()));
		}
		case "usagesummary":
		case "supplysummary": {
			int duration = Integer.parseInt(p[2]), section = Integer.parseInt(p[3]);
			List<Period> periods = periods(duration);
			if (p[1].equals("0"))
				return children(section, periods.get(0).from(), periods.get(periods.size() - 1).to());
			List<Tag> roleTags = tagsOf(section, p[0].equals("usagesummary") ? "usage" : "supply");
			return summary(periods, LABELS[duration], r -> sum(roleTags, r, null));
		}
		case "compareapi": {
			int section = Integer.parseInt(p[2]);
			LocalDateTime from = LocalDateTime.parse(p[3], PARSE), to = LocalDateTime.parse(p[4], PARSE).plusSeconds(1);
			if (p[1].equals("UD")) return children(section, from, to);
			List<Tag> roleTags = tagsOf(section, p[1].equals("UT") ? "usage" : "supply");
			Duration length = Duration.between(from, to);
			ChronoUnit unit = length.compareTo(Duration.ofDays(1)) <= 0 ? ChronoUnit.HOURS
					: length.compareTo(Duration.ofDays(31)) <= 0 ? ChronoUnit.DAYS : ChronoUnit.MONTHS;
			LocalDateTime first = unit == ChronoUnit.MONTHS ? from.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1) : from.truncatedTo(unit);
			DateTimeFormatter label = unit == ChronoUnit.HOURS ? HOUR : unit == ChronoUnit.DAYS ? DAY : MONTH;
			return summary(split(first, to, unit), label, r -> sum(roleTags, r, null));
		}
		case "mdreport": {
			int duration = Integer.parseInt(p[2]);
			List<Tag> demand = tagsOf(Integer.parseInt(p[1]), "demand");
			return summary(periods(duration), LABELS[duration], r -> values(demand, r, null).max().orElse(0));
		}
		case "getcosttrend": {
			int duration = Integer.parseInt(p[3]);
			List<Tag> usage = tagsOf(Integer.parseInt(p[1]), "usage");
			DateTimeFormatter label = DateTimeFormatter.ofPattern(duration == 2 ? "yyyy-MM-dd" : "MM-yyyy");
			List<Object> rows = new ArrayList<>();
			for (Period r : periods(duration))
				if (values(usage, r, null).findAny().isPresent())
					for (Zone z : zones) rows.add(obj("dtdate", r.from().format(label), "cost", round(sum(usage, r, z) * z.rate)));
			return obj("timezones", zones.stream().map(z -> obj("timeperiod", z.name)).collect(Collectors.toList()), "costtrend", rows);
		}
		case "mobalertlog":
			return obj("Alertlist", events.stream().filter(e -> !e.resolved).map(e -> obj("Log_Id", e.id, "alertname", e.name,
					"Starttime", e.start, "alertpri", e.priority, "alerttype", e.type, "assetname", e.asset,
					"description", e.description, "msgtype", e.msgType)).collect(Collectors.toList()));
		case "mobalert":
			return obj("Alert", alerts.stream().map(a -> obj("Alert_Id", a.id, "alertname", a.name, "Alertname", a.name, "alertpri", a.priority))
					.collect(Collectors.toList()));
		case "mobassets":
			return obj("MobSectionData", assets.stream().map(a -> obj("Section", a.name, "Section_Id", a.id)).collect(Collectors.toList()));
		case "maintenanceloglist":
			return obj("maintenancelog", maintenance.stream()
					.filter(m -> p[1].equals("-1") || p[1].equals("" + m.asset))
					.filter(m -> m.date.substring(0, 10).compareTo(p[2]) >= 0 && m.date.substring(0, 10).compareTo(p[3]) <= 0)
					.filter(m -> p[4].equals("all") || !m.status.equals("Completed"))
					.map(m -> obj("logid", m.id, "strlogdate", m.date, "assetname", asset(m.asset).name, "assetid", m.asset,
							"maintenancetype", m.type, "mainstatus", m.status, "userid", m.user, "username",
							users.stream().filter(u -> u.id.equals("" + m.user)).map(u -> u.name).findFirst().orElse(""),
							"description", m.description))
					.collect(Collectors.toList()));
		case "mobproduct":
			return obj("MobProductData", products.stream().map(x -> obj("Product", x.name, "Product_Id", x.id, "Unit", x.unit))
					.collect(Collectors.toList()));
		case "mobunit": {
			List<String> units = distinct(t -> t.unit);
			return obj("MobUnitData", units.stream().map(u -> obj("Unit_Id", units.indexOf(u) + 1, "UnitShort", u)).collect(Collectors.toList()));
		}
		case "mobattribute": {
			List<String> names = distinct(t -> t.attribute);
			return obj("MobAttributeData", names.stream().map(a -> obj("Attribute_Id", names.indexOf(a) + 1, "Attribute", a))
					.collect(Collectors.toList()));
		}
		default:
			return null;
		}
	}

	String post(String[] p, String body) throws Exception {
		JsonNode root = json.readTree(body);
		switch (p[0]) {
		case "mobsample": {
			JsonNode samples = root.path("Sampling").path("Tag");
			if (!samples.isArray()) return "Failure";
			for (JsonNode s : samples)
				if (!readings.containsKey(s.path("Tag_Id").asInt(-1))) return "Failure";
			for (JsonNode s : samples)
				readings.get(s.path("Tag_Id").asInt()).put(LocalDateTime.parse(s.path("Dtlogdate").asText(), PARSE),
						Double.parseDouble(s.path("Value").asText()));
			return "Success";
		}
		case "updateAlertlog": {
			JsonNode a = root.path("Alert");
			Event e = events.stream().filter(x -> x.id == a.path("Log_Id").asInt(-1)).findFirst().orElse(null);
			if (e == null) return "Failure";
			e.description = a.path("description").asText(e.description);
			e.type = a.path("alerttype").asText(e.type);
			e.priority = a.path("alertpri").asText(e.priority);
			e.resolved = a.path("resolved").asText().equals("true");
			return "Success";
		}
		case "saveAlertlog": {
			JsonNode a = root.path("Alert");
			addEvent(events.stream().mapToInt(e -> e.id).max().orElse(0) + 1, a.path("alerttype").asText(), a.path("subjectid").asInt(),
					a.path("alertpri").asText(), "Manual", LocalDateTime.now().format(STAMP), a.path("description").asText());
			return "Success";
		}
		case "maintenanceLog": {
			Maint m = maintenance.stream().filter(x -> p.length > 2 && p[1].equals("save") && p[2].equals("" + x.id)).findFirst().orElse(null);
			if (m == null) return "{\"MsgType\":\"Failure\"}";
			m.asset = root.path("assetid").asInt(m.asset);
			m.description = root.path("description").asText(m.description);
			m.user = root.path("userid").asInt(m.user);
			m.date = root.path("strlogdate").asText(m.date);
			m.status = root.path("mainstatus").asText(m.status);
			m.type = root.path("maintenancetype").asText(m.type);
			return json.writeValueAsString(obj("MsgType", "Success", "logid", m.id));
		}
		case "ProductLogRsp": {
			JsonNode logs = root.path("productlog");
			if (!logs.isArray()) return "Failure";
			logs.forEach(productLogs::add);
			return "Success";
		}
		default:
			return null;
		}
	}

	void startSocket() {
		Configuration config = new Configuration();
		config.setHostname("127.0.0.1");
		config.setPort(socketPort);
		socket = new SocketIOServer(config);
		socket.addEventListener("monitor-start", String.class, (client, data, ack) -> {
			List<Integer> ids = new ArrayList<>();
			for (JsonNode meter : json.readTree(data).path("Meters"))
				for (JsonNode tag : meter.path("Tags")) ids.add(tag.asInt());
			ScheduledFuture<?> old = feeds.put(client.getSessionId(),
					ticker.scheduleAtFixedRate(() -> client.sendEvent("monitor-value", currentValues(ids)), 0, 1, TimeUnit.SECONDS));
			if (old != null) old.cancel(false);
		});
		socket.addDisconnectListener(client -> {
			ScheduledFuture<?> feed = feeds.remove(client.getSessionId());
			if (feed != null) feed.cancel(false);
		});
		socket.start();
	}

	/** {"Tags":[{"Tag_Id":3,"Value":12.5},...]} with each known tag's newest reading. */
	synchronized String currentValues(List<Integer> ids) {
		List<Object> values = ids.stream().filter(readings::containsKey)
				.map(id -> obj("Tag_Id", id, "Value", readings.get(id).lastEntry().getValue())).collect(Collectors.toList());
		try {
			return json.writeValueAsString(obj("Tags", values));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	Map<String, Object> meterData(Predicate<Meter> which) {
		List<String> attributes = distinct(t -> t.attribute);
		return obj("MobMeterData", meters.stream().filter(which).map(m -> obj("Meter_Id", m.id, "Metername", m.name, "MobTag",
				tags.stream().filter(t -> t.meter == m.id).map(t -> obj("Tag_Id", t.id, "Attributeshort", t.shortName, "Attribute", t.attribute,
						"Attribute_Id", attributes.indexOf(t.attribute) + 1, "Unit", t.unit, "colourjson", colourJson(t)))
						.collect(Collectors.toList()))).collect(Collectors.toList()));
	}

	String colourJson(Tag t) {
		if (t.colours.isEmpty()) return "";
		List<Object> rules = new ArrayList<>();
		for (String rule : t.colours.split(";")) {
			int colon = rule.indexOf(':');
			rules.add(obj("expression", rule.substring(colon + 1), "colour", rule.substring(0, colon)));
		}
		try {
			return json.writeValueAsString(obj("tagcolour", rules));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One entry per child section: its name and its usage from..to. */
	Map<String, Object> children(int section, LocalDateTime from, LocalDateTime to) {
		Period whole = new Period(from, to);
		return obj("usagesummary", sections.stream().filter(s -> s.parent == section)
				.map(s -> obj("Alert_Prd", s.name, "Alert_Cnt", round(sum(tagsOf(s.id, "usage"), whole, null)))).collect(Collectors.toList()));
	}

	Map<String, Object> summary(List<Period> periods, DateTimeFormatter label, ToDoubleFunction<Period> value) {
		return obj("usagesummary", periods.stream().map(r -> obj("Alert_Prd", r.from().format(label), "Alert_Cnt", round(value.applyAsDouble(r))))
				.collect(Collectors.toList()));
	}

	/** The periods of a duration, oldest first, the last one holding now: 24 hours, 7 days, 30 days or 12 months. */
	static List<Period> periods(int duration) {
		LocalDateTime hour = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS), day = hour.truncatedTo(ChronoUnit.DAYS);
		switch (duration) {
		case 0: return split(hour.minusHours(23), hour.plusHours(1), ChronoUnit.HOURS);
		case 1: return split(day.minusDays(6), day.plusDays(1), ChronoUnit.DAYS);
		case 2: return split(day.minusDays(29), day.plusDays(1), ChronoUnit.DAYS);
		default: return split(day.withDayOfMonth(1).minusMonths(11), day.withDayOfMonth(1).plusMonths(1), ChronoUnit.MONTHS);
		}
	}

	static List<Period> split(LocalDateTime from, LocalDateTime to, ChronoUnit unit) {
		List<Period> periods = new ArrayList<>();
		for (LocalDateTime f = from; f.isBefore(to); f = f.plus(1, unit)) periods.add(new Period(f, f.plus(1, unit)));
		return periods;
	}

	/** Tags of a role on the meters of a section and of all its child sections. */
	List<Tag> tagsOf(int section, String role) {
		List<Integer> ids = new ArrayList<>(List.of(section));
		for (int i = 0; i < ids.size(); i++) {
			int parent = ids.get(i);
			sections.stream().filter(s -> s.parent == parent).forEach(s -> ids.add(s.id));
		}
		return tags.stream().filter(t -> t.role.equals(role) && meters.stream().anyMatch(m -> m.id == t.meter && ids.contains(m.section)))
				.collect(Collectors.toList());
	}

	/** The readings of some tags inside a period, only those in a timezone's hours when one is given. */
	DoubleStream values(List<Tag> of, Period period, Zone zone) {
		return of.stream().flatMap(t -> readings.get(t.id).subMap(period.from(), true, period.to(), false).entrySet().stream())
				.filter(r -> zone == null || zone.hours[r.getKey().getHour()]).mapToDouble(Map.Entry::getValue);
	}

	double sum(List<Tag> of, Period period, Zone zone) {
		return values(of, period, zone).sum();
	}

	Asset asset(int id) {
		return assets.stream().filter(a -> a.id == id).findFirst().orElseThrow();
	}

	List<String> distinct(Function<Tag, String> field) {
		return tags.stream().map(field).distinct().collect(Collectors.toList());
	}

	static double round(double value) {
		return Math.round(value * 1000) / 1000.0;
	}

	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}
}
