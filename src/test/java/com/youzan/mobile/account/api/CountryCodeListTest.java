package com.youzan.mobile.account.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.youzanke.AppTestBase;

import localserver.LocalServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The country-code list comes from the server once, then from the account store for ten minutes. */
public class CountryCodeListTest extends AppTestBase {

    @Test
    public void listIsFetchedThenServedFromTheStore() {
        LocalServer.get().account.register("13800000060", "+86", "A", "pw");
        CountryCodeAPI api = ZanAccount.services().getService(CountryCodeAPI.class);

        List<CountryCategoryModel> fetched = fetch(api);
        assertNotNull("no list came back", fetched);
        assertEquals(fetched.size(), ZanAccount.services().accountStore().getCountryData().size());

        // a new country on the server is not seen before the stored list is ten minutes old
        LocalServer.get().account.register("2025550100", "+1", "B", "pw");
        assertEquals(fetched.size(), fetch(api).size());
    }

    private static List<CountryCategoryModel> fetch(CountryCodeAPI api) {
        List<List<CountryCategoryModel>> out = new ArrayList<>();
        api.fetch().subscribe(out::add, Throwable::printStackTrace);
        for (int i = 0; i < 20 && out.isEmpty(); i++) {
            idle(100);
        }
        return out.isEmpty() ? null : out.get(0);
    }
}
