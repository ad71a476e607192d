/*
 * Checks how MainPresent turns an ordered list of stops, plus route results, into journey legs and
 * into the order request body. The results are serialised with Gson and read back as JSON, so the
 * assertions follow the serialised field names rather than getters. Consecutive stops pair up into
 * legs: three stops give two legs and two stops give one. Each route is matched to a leg by the
 * coordinates it starts from, not by its place in the list.
 */
package com.dorlaria.ydx.dispatcher.presenter;

import com.dorlaria.ydx.dispatcher.model.journey.CalCulateJourney;
import com.dorlaria.ydx.dispatcher.model.order.Airport;
import com.dorlaria.ydx.dispatcher.model.order.JourneyInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MainPresentTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own presenter.
     */
    private final MainPresent present = new MainPresent();

    private static JourneyInfo stop(double lat, double lng, String name, int price, Airport airport) {
        return new JourneyInfo(lat, lng, name, price, airport);
    }

    private static Airport leaving() {
        // The type set here comes back as the airport's "type" field in the request body.
        Airport airport = new Airport(202, "虹桥机场T2出发", 0, 0, "MU5101", 0L);
        airport.setType(2);
        return airport;
    }

    @Test
    public void eachLegTakesTheAirportAndWaitingTimeOfItsEndAndTheDistanceAndPriceOfItsStart() {
        JourneyInfo square = stop(31.232, 121.475, "人民广场站", 20, null);
        JourneyInfo station = stop(31.24967, 121.455708, "上海站", 75, null);
        station.setWaitingTime(10);
        JourneyInfo terminal = stop(31.198, 121.328, "虹桥机场T2出发", 0, leaving());
        List<JourneyInfo> stops = Arrays.asList(square, station, terminal);
        // the routes come back in any order, each with the point it starts from
        List<CalCulateJourney> routes = Arrays.asList(new CalCulateJourney(17, 34, 31.24967, 121.455708),
                new CalCulateJourney(3, 6, 31.232, 121.475));

        // With false the stops keep their given order, so the first leg runs from the square to
        // the station. The route starting at the square's coordinates, 31.232/121.475, supplies
        // that leg's distance of 3 even though it is listed second.
        JsonArray journeys = new Gson().toJsonTree(present.getJourneyList(stops, routes, false)).getAsJsonArray();
        JsonObject first = journeys.get(0).getAsJsonObject(), second = journeys.get(1).getAsJsonObject();
        assertEquals("人民广场站", first.getAsJsonObject("departure").get("address").getAsString());
        // Coordinates are serialised as integer millionths of a degree: 31.232 × 1e6 = 31232000.
        assertEquals(31232000, first.getAsJsonObject("departure").get("lat").getAsInt());
        assertEquals("上海站", first.getAsJsonObject("destination").get("address").getAsString());
        assertFalse(first.has("airport"));
        // The first leg ends at the station and has no airport, so its type is 1 and it takes the
        // station's waiting time of 10. The second leg ends at the terminal, which has an airport,
        // so its type is 2 and its waiting time is 0.
        assertEquals(1, first.get("orderTypeNo").getAsInt());
        assertEquals(10, first.get("waitingTime").getAsInt());
        assertEquals(3, first.get("distance").getAsInt());
        // The price comes from the leg's start: 20 from the square here, and 75 from the station
        // for the second leg.
        assertEquals(20, first.get("orderPrice").getAsInt());
        assertEquals(202, second.getAsJsonObject("airport").get("airportId").getAsInt());
        assertEquals(2, second.get("orderTypeNo").getAsInt());
        assertEquals(0, second.get("waitingTime").getAsInt());
        assertEquals(17, second.get("distance").getAsInt());
        assertEquals(75, second.get("orderPrice").getAsInt());

        // The region code passed here is copied into each airport leg's airport as pricingRegion;
        // the leg without an airport gets no airport object.
        JsonArray body = new Gson().toJsonTree(present.transJourneyInfo(stops, routes, 310101)).getAsJsonArray();
        assertEquals(2, body.size());
        assertEquals(1, body.get(0).getAsJsonObject().get("orderType").getAsInt());
        assertFalse(body.get(0).getAsJsonObject().has("airport"));
        assertEquals(3, body.get(0).getAsJsonObject().get("distance").getAsInt());
        JsonObject airportLeg = body.get(1).getAsJsonObject();
        assertEquals(2, airportLeg.get("orderType").getAsInt());
        assertEquals(17, airportLeg.get("distance").getAsInt());
        assertEquals(202, airportLeg.getAsJsonObject("airport").get("airportId").getAsInt());
        assertEquals(310101, airportLeg.getAsJsonObject("airport").get("pricingRegion").getAsInt());
        assertEquals(2, airportLeg.getAsJsonObject("airport").get("type").getAsInt());
    }

    @Test
    public void anAirportServicePlacesLegLeavesFromTheAirportWithItsDistance() {
        // shown reversed: the airport first, then the other service place; priced on the airport's row
        JourneyInfo place = stop(31.232, 121.475, "人民广场站", 0, null);
        JourneyInfo airport = stop(31.151, 121.799, "浦东机场站", 135, new Airport(1, "浦东国际机场", 0, 0, null, 0L));
        List<CalCulateJourney> routes = Arrays.asList(new CalCulateJourney(42, 83, 31.232, 121.475));

        // With true the pair is reversed, so the leg departs from the airport stop, the second in
        // the list, and ends at the place. The only route, which starts at the place's
        // coordinates, still supplies the distance of 42.
        JsonObject leg = new Gson().toJsonTree(present.getJourneyList(Arrays.asList(place, airport), routes, true))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("浦东机场站", leg.getAsJsonObject("departure").get("address").getAsString());
        assertEquals("人民广场站", leg.getAsJsonObject("destination").get("address").getAsString());
        assertEquals(1, leg.getAsJsonObject("airport").get("airportId").getAsInt());
        assertEquals(2, leg.get("orderTypeNo").getAsInt());
        assertEquals(42, leg.get("distance").getAsInt());
        assertEquals(135, leg.get("orderPrice").getAsInt());
    }
}
