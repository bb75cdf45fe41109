/*
 * Shows a row of twelve numbered buttons and three grids: pressing button N fills one grid with
 * string group N and hides the others, and pressing the same button again hides all of them.
 * bitFlag records which button is open, the highlight marks it, and bushouList holds the strings
 * behind the visible grid. Tapping a cell reads that list and opens SingleBushouFragment with the
 * chosen string. onCreateView wires every listener and saves the buttons' starting color, then
 * clicks button 1 so the screen opens with the first group shown.
 */
package com.norrofen.kaishuzidian.search;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ScrollView;

import com.norrofen.kaishuzidian.R;

import java.util.Arrays;
import java.util.List;

public class BushouFragment extends Fragment {
    /**
     * Buttons 1 to 4 share grid 0, buttons 5 to 8 share grid 1, and buttons 9 to 12 share grid 2.
     */
    private GridView[] gridViews = new GridView[3];
    private static String[] bushouArray1 = {"\u4e28", "\u4e85", "\u4e3f", "\u4e5b", "\u4e00", "\u4e59", "\u4e5a",
            "\u4e36"};
    private static String[] bushouArray2 = {"\u516b", "\u52f9", "\u5315", "\u51ab", "\u535c", "\u5382", "\u5200",
            "\u5202", "\u513f", "\u4e8c", "\u531a", "\u961d", "\u4e37", "\u51e0", "\u5369", "\u5182", "\u529b",
            "\u5196", "\u51f5", "\u4eba", "\u4ebb", "\u5165", "\u5341", "\u53b6", "\u4ea0", "\u5338", "\u8ba0",
            "\u5ef4", "\u53c8"};
    private static String[] bushouArray3 = {"\u8279", "\u5c6e", "\u5f73", "\u5ddb", "\u5ddd", "\u8fb6", "\u5bf8",
            "\u5927", "\u98de", "\u5e72", "\u5de5", "\u5f13", "\u5efe", "\u5e7f", "\u5df1", "\u5f50", "\u5f51",
            "\u5dfe", "\u53e3", "\u9a6c", "\u95e8", "\u5b80", "\u5973", "\u72ad", "\u5c71", "\u5f61", "\u5c38",
            "\u9963", "\u58eb", "\u624c", "\u6c35", "\u7e9f", "\u5df3", "\u571f", "\u56d7", "\u5140", "\u5915",
            "\u5c0f", "\u5fc4", "\u5e7a", "\u5f0b", "\u5c22", "\u5902", "\u5b50"};
    private static String[] bushouArray4 = {"\u8d1d", "\u6bd4", "\u706c", "\u957f", "\u8f66", "\u6b79", "\u6597",
            "\u5384", "\u65b9", "\u98ce", "\u7236", "\u6208", "\u535d", "\u6237", "\u706b", "\u65e1", "\u89c1",
            "\u65a4", "\u8002", "\u6bdb", "\u6728", "\u8080", "\u725b", "\u725c", "\u723f", "\u7247", "\u6534",
            "\u6535", "\u6c14", "\u6b20", "\u72ac", "\u65e5", "\u6c0f", "\u793b", "\u624b", "\u6bb3", "\u6c34",
            "\u74e6", "\u5c23", "\u738b", "\u97e6", "\u6587", "\u6bcb", "\u5fc3", "\u7259", "\u723b", "\u66f0",
            "\u6708", "\u722b", "\u652f", "\u6b62", "\u722a"};
    private static String[] bushouArray5 = {"\u767d", "\u7676", "\u6b7a", "\u7518", "\u74dc", "\u79be", "\u9485",
            "\u7acb", "\u9f99", "\u77db", "\u76bf", "\u6bcd", "\u76ee", "\u7592", "\u9e1f", "\u76ae", "\u751f",
            "\u77f3", "\u77e2", "\u793a", "\u7f52", "\u7530", "\u7384", "\u7a74", "\u758b", "\u4e1a", "\u8864",
            "\u7528", "\u7389"};
    private static String[] bushouArray6 = {"\u8012", "\u8278", "\u81e3", "\u866b", "\u800c", "\u8033", "\u7f36",
            "\u826e", "\u864d", "\u81fc", "\u7c73", "\u9f50", "\u8089", "\u8272", "\u820c", "\u8980", "\u9875",
            "\u5148", "\u884c", "\u8840", "\u7f8a", "\u807f", "\u81f3", "\u821f", "\u8863", "\u7af9", "\u81ea",
            "\u7fbd", "\u7cf8", "\u7cf9"};
    private static String[] bushouArray7 = {"\u8c9d", "\u91c7", "\u9578", "\u8eca", "\u8fb0", "\u8d64", "\u8fb5",
            "\u8c46", "\u8c37", "\u898b", "\u89d2", "\u514b", "\u91cc", "\u5364", "\u9ea6", "\u8eab", "\u8c55",
            "\u8f9b", "\u8a00", "\u9091", "\u9149", "\u8c78", "\u8d70", "\u8db3"};
    private static String[] bushouArray8 = {"\u9752", "\u9751", "\u96e8", "\u9f7f", "\u9577", "\u975e", "\u961c",
            "\u91d1", "\u91d2", "\u96b6", "\u9580", "\u9763", "\u98e0", "\u9c7c", "\u96b9"};
    private static String[] bushouArray9 = {"\u98a8", "\u9769", "\u9aa8", "\u9b3c", "\u97ed", "\u9762", "\u9996",
            "\u97cb", "\u9999", "\u9801", "\u97f3"};
    private static String[] bushouArray10 = {"\u9adf", "\u9b2f", "\u9b25", "\u9ad8", "\u9b32", "\u99ac"};
    private static String[] bushouArray11 = {"\u9ec4", "\u9e75", "\u9e7f", "\u9ebb", "\u9ea5", "\u9ce5", "\u9b5a"};
    private static String[] bushouArray12 = {"\u9f0e", "\u9ed1", "\u9efd", "\u9ecd", "\u9ef9", "\u9f13", "\u9f20",
            "\u9f3b", "\u9f4a", "\u9f52", "\u9f8d", "\u9fa0"};
    /**
     * Group N for button N sits at index N - 1, so the twelve groups line up with buttons 1 to 12.
     */
    private static String[][] bushouArray = {bushouArray1, bushouArray2, bushouArray3, bushouArray4, bushouArray5,
            bushouArray6, bushouArray7, bushouArray8, bushouArray9, bushouArray10, bushouArray11, bushouArray12};
    /**
     * Sized 13 so a button number can index it directly; slot 0 stays null, which is why the loops
     * either skip nulls or start at 1.
     */
    private Button[] buttons = new Button[13];
    /**
     * Holds at most one set bit, bit N - 1 for open button N, or 0 when no grid is shown.
     */
    private int bitFlag = 0;
    /**
     * Background color restored on every button that is not highlighted.
     */
    private int originButtonColor;
    private ScrollView scrollView;
    private BushouAdapter bushouAdapter;
    /**
     * The list behind the grid now shown; the item click listener reads it, so it has to match the
     * grid that was tapped.
     */
    private List<String> bushouList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bushou, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        gridViews[0] = (GridView) view.findViewById(R.id.grid_view_1);
        gridViews[1] = (GridView) view.findViewById(R.id.grid_view_2);
        gridViews[2] = (GridView) view.findViewById(R.id.grid_view_3);
        for (GridView gridView : gridViews) {
            gridView.setOnItemClickListener(onItemClickListener);
        }
        buttons[1] = (Button) view.findViewById(R.id.bihua_1);
        buttons[2] = (Button) view.findViewById(R.id.bihua_2);
        buttons[3] = (Button) view.findViewById(R.id.bihua_3);
        buttons[4] = (Button) view.findViewById(R.id.bihua_4);
        buttons[5] = (Button) view.findViewById(R.id.bihua_5);
        buttons[6] = (Button) view.findViewById(R.id.bihua_6);
        buttons[7] = (Button) view.findViewById(R.id.bihua_7);
        buttons[8] = (Button) view.findViewById(R.id.bihua_8);
        buttons[9] = (Button) view.findViewById(R.id.bihua_9);
        buttons[10] = (Button) view.findViewById(R.id.bihua_10);
        buttons[11] = (Button) view.findViewById(R.id.bihua_11);
        buttons[12] = (Button) view.findViewById(R.id.bihua_12);
        for (int i = 1; i < buttons.length; i++) {
            buttons[i].setOnClickListener(onClickListener);
        }
        // Read before the first click, so the saved color is taken before any button is restyled.
        originButtonColor = buttons[1].getSolidColor();
        // Opens group 1 at start: bitFlag is still 0, so onButtonClick(1) takes the show branch.
        buttons[1].performClick();
        return view;
    }

    /**
     * Maps each button id to its number; an id not listed matches no case and does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bihua_1:
                    onButtonClick(1);
                    break;
                case R.id.bihua_2:
                    onButtonClick(2);
                    break;
                case R.id.bihua_3:
                    onButtonClick(3);
                    break;
                case R.id.bihua_4:
                    onButtonClick(4);
                    break;
                case R.id.bihua_5:
                    onButtonClick(5);
                    break;
                case R.id.bihua_6:
                    onButtonClick(6);
                    break;
                case R.id.bihua_7:
                    onButtonClick(7);
                    break;
                case R.id.bihua_8:
                    onButtonClick(8);
                    break;
                case R.id.bihua_9:
                    onButtonClick(9);
                    break;
                case R.id.bihua_10:
                    onButtonClick(10);
                    break;
                case R.id.bihua_11:
                    onButtonClick(11);
                    break;
                case R.id.bihua_12:
                    onButtonClick(12);
                    break;
            }
        }
    };

    /**
     * If button i is already open, its bit is set and the grids close; otherwise bit i - 1
     * replaces whatever was set, so pressing button 6 while button 2 is open unhighlights 2 and
     * shows 6.
     */
    private void onButtonClick(int i) {
        //让界面回到顶部
        scrollView.scrollTo(0, 0);
        if (getBit(i) == 0) {
            setBit(i);
            highLightButton(buttons[i]);
            showGridView(i);
        } else {
            clearBit();
            unHighlightButton(buttons[i]);
            hideGridView();
        }
    }

    /**
     * Resets every button first, so only the given button stays highlighted.
     */
    private void highLightButton(Button button) {
        for (Button b : buttons) {
            if (b != null) {
                unHighlightButton(b);
            }
        }
        button.setBackgroundResource(R.drawable.bushou_highlight);
        button.setTextColor(getResources().getColor(R.color.theme_color));
    }

    private void unHighlightButton(Button button) {
        button.setBackgroundColor(originButtonColor);
        button.setTextColor(getResources().getColor(R.color.black));
    }

    private void hideGridView() {
        for (GridView gridView : gridViews) {
            if (gridView != null) {
                gridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Worked example: i = 7 is not below 5 but is below 9, so grid 1 shows the group at index 6.
     */
    private void showGridView(int i) {
        //先隐藏所有gridview
        hideGridView();
        //按笔画显示不同的gridview
        int gridViewIndex = 0;
        if (i < 5) {
            gridViewIndex = 0;
        } else if (i < 9) {
            gridViewIndex = 1;
        } else {
            gridViewIndex = 2;
        }
        gridViews[gridViewIndex].setVisibility(View.VISIBLE);
        // Arrays.asList wraps the static array without copying and gives a fixed-size list backed
        // by it; a fresh adapter is built on each show.
        bushouList = Arrays.asList(bushouArray[i - 1]);
        bushouAdapter = new BushouAdapter(getActivity(), bushouList);
        gridViews[gridViewIndex].setAdapter(bushouAdapter);
    }

    /**
     * Position i indexes bushouList, the same list the visible grid's adapter draws, so the string
     * passed on is the one in the tapped cell. The new fragment is added over R.id.container and
     * put on the back stack, so Back returns to this screen.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            SingleBushouFragment fragment = new SingleBushouFragment();
            String bushou = bushouList.get(i);
            Bundle args = new Bundle();
            args.putString("bushou", bushou);
            fragment.setArguments(args);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.addToBackStack("null");
            transaction.commit();
        }
    };

    /**
     * Assigns instead of ORing, so only one button can be open at a time; for i = 3, bitFlag
     * becomes 1 << 2 = 4.
     */
    private int setBit(int i) {
        bitFlag = 1 << (i - 1);
        return bitFlag;
    }

    private int getBit(int i) {
        // Shift binds tighter than &, so this reads bit i - 1: with bitFlag 4, getBit(3) is (4 >>
        // 2) & 1 = 1 and getBit(2) is (4 >> 1) & 1 = 0.
        return bitFlag >> (i - 1) & 1;
    }

    private void clearBit() {
        bitFlag = 0;
    }
}
