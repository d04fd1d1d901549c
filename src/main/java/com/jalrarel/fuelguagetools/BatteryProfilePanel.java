/*
 * Builds a Swing panel that loads two battery-meter header files, takes per-temperature inputs in
 * one of two tabs and writes rewritten copies of both files. Browsing, or the two-argument
 * constructor, hands files to processFiles, which caches their text in FileContentCache and parses
 * it into the meter and table fields the calculation reads. The Run button then reads the selected
 * tab: the precise tab supplies four boot voltages directly, while the quick tab turns four boot
 * currents and one boot voltage into voltages through QuickCalculate. With valid input, both paths
 * end in accurateCalculateProcess, which computes new profile values with PreciseCalculate,
 * splices them into the cached text, saves the results under ./newFiles and can open a follow-up
 * window holding a SystemLoadingAdjustPanel.
 */
package com.jalrarel.fuelguagetools;

import com.jalrarel.fuelguagetools.argorithm.PreciseCalculate;
import com.jalrarel.fuelguagetools.argorithm.QuickCalculate;
import com.jalrarel.fuelguagetools.exception.CommonException;
import com.jalrarel.fuelguagetools.model.CurrentParameters;
import com.jalrarel.fuelguagetools.model.CustBatteryMeter;
import com.jalrarel.fuelguagetools.model.CustBatteryMeterCurrent;
import com.jalrarel.fuelguagetools.model.CustBatteryMeterTable;
import com.jalrarel.fuelguagetools.model.DevelopmentParams;
import com.jalrarel.fuelguagetools.model.FileContentCache;
import com.jalrarel.fuelguagetools.model.Parameters;
import com.jalrarel.fuelguagetools.model.RValue;
import com.jalrarel.fuelguagetools.model.ResistanceVoltageTable;
import com.jalrarel.fuelguagetools.model.VoltageParameters;
import com.jalrarel.fuelguagetools.utils.Consts;
import com.jalrarel.fuelguagetools.utils.ExceptionUtil;
import com.jalrarel.fuelguagetools.utils.FileUtil;
import com.jalrarel.fuelguagetools.utils.I18nUtils;
import com.jalrarel.fuelguagetools.utils.LogUtils;
import com.jalrarel.fuelguagetools.utils.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BatteryProfilePanel extends CommonPanel
{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Keys passed to I18nUtils to fetch the panel's label, button and dialog texts.
	 */
	private static final String KEY_TITLE = "key_title";

	private static final String KEY_BATTERY_ZERO_PERCENT_DEFINITION_ADJUSTMENT = "key_battery_zero_percent_definition_adjustment";

	private static final String KEY_BROWSER = "key_browser";

	private static final String KEY_PRECISE_MODE = "key_precise_mode";

	private static final String KEY_FAST_MODE = "key_fast_mode";

	private static final String KEY_TEMPERATURE = "key_temperature";

	private static final String KEY_LOWEST_BOOT_VOLTAGE = "key_lowest_boot_voltage";

	private static final String KEY_RUN = "key_run";

	private static final String KEY_BOOT_VOLTAGE = "key_boot_voltage";

	private static final String KEY_BOOT_CURRENT = "key_boot_current";

	protected static final String KEY_CHOOSE_TWO_FILES = "key_choose_two_files";

	private static final String KEY_DEVELOPMENT_MODE = "key_development_mode";

	private static final String KEY_ALL_FILES_CHOSEN = "key_all_files_chosen";

	private static final String KEY_LOWEST_BOOT_BATTERY_VOLTAGE = "key_lowest_boot_battery_voltage";

	private static final String KEY_SLEA_TITLE = "key_slea_title";

	private static final String KEY_HINT_LOAD_SLEA_MESSAGE = "key_hint_load_slea_message";

	private static final String KEY_HINT_LOAD_SLEA_TITLE = "key_hint_load_slea_title";

	/**
	 * Starting folder for the file chooser, resolved against the working directory.
	 */
	private static final String CURRENTPATH = ".";

	/**
	 * Folder the next file chooser opens in; getProfileFiles replaces it with the parent folder of
	 * the first file picked.
	 */
	private String selectedPath = CURRENTPATH;

	/**
	 * Read-only header cells of the precise tab naming the four temperatures; the input fields
	 * under them follow the same 50, 25, 0, -10 ℃ order.
	 */
	private JTextField textFieldPTitle50;

	private JTextField textFieldPTitle25;

	private JTextField textFieldPTitle0;

	private JTextField textFieldPTitleN10;

	/**
	 * Precise-tab inputs holding the boot voltage for each temperature, read by accurateCalculate
	 * and overwritten from params by fillParams while this tab is selected.
	 */
	private JTextField textFieldPTemp50;

	private JTextField textFieldPTemp25;

	private JTextField textFieldPTemp0;

	private JTextField textFieldPTempN10;

	/**
	 * Read-only temperature headers of the quick tab, in the same order as the precise tab.
	 */
	private JTextField textFieldQTitle50;

	private JTextField textFieldQTitle25;

	private JTextField textFieldQTitle0;

	private JTextField textFieldQTitleN10;

	/**
	 * Quick-tab inputs holding the boot current for each temperature, which quickCalculate wraps
	 * in CurrentParameters.
	 */
	private JTextField textFieldQTemp50;

	private JTextField textFieldQTemp25;

	private JTextField textFieldQTemp0;

	private JTextField textFieldQTempN10;

	/**
	 * Status line beside the Browse button: red while files are missing, black once processFiles
	 * has both, and restyled in bold red by the Run button when either is absent.
	 */
	private JLabel lblHint;

	private JPanel panelBootVoltage;

	private JLabel lblBootVoltage;

	/**
	 * Single boot voltage of the quick tab, prefilled from DevelopmentParams and passed once to
	 * QuickCalculate alongside the four currents.
	 */
	private JTextField textFieldBootVoltage;

	private Component horizontalStrut;

	private JLabel lblBootVoltageUnit;

	/**
	 * The two disabled check boxes act only as indicators: processFiles ticks one when a file with
	 * a matching name is loaded, and the Run button reads both.
	 */
	private JCheckBox chckbxCBMT;

	private JCheckBox chckbxCBM;

	/**
	 * Static, so one value is shared by every instance of the panel: false while the precise tab
	 * (index 0) is selected and true for any other tab; read through getQuickCalculateDODFilter.
	 */
	private static boolean quickCalculateDODFilter = false;

	private JPanel panelQuickInputs;

	private JPanel panelRun;

	private JPanel panelOCV;

	private JLabel lblLowestBootVoltage;

	/**
	 * Read-only outputs showing the values returned by pc.getOCV(), left to right for 50, 25, 0
	 * and -10 ℃; the first two are read back as text when the follow-up window is offered.
	 */
	private JTextField textFieldOCVTemp50;

	private JTextField textFieldOCVTemp25;

	private JTextField textFieldOCVTemp0;

	private JTextField textFieldOCVTempN10;

	/**
	 * Values for the four temperature inputs in the order 50, 25, 0, -10 ℃; null unless given to
	 * the two-argument constructor, and when set it needs at least four entries because fillParams
	 * reads indexes 0 to 3.
	 */
	private String[] params;

	/**
	 * Output file names, index 0 for the meter file and 1 for the table file; processFiles
	 * overwrites each with the exact name of the file loaded, so the written copies keep the
	 * loaded name and its letter case.
	 */
	private String[] realFileName = new String[] { Consts.FILE_CUST_BATTERY_METER,
			Consts.FILE_CUST_BATTERY_METER_TABLE};

	/**
	 * Follow-up window, created on the first Yes in jumpToSLEA and afterwards only shown or
	 * hidden.
	 */
	private JFrame sleaFrame;

	/**
	 * Index 0 is the precise tab and 1 the quick tab; the Run button, fillParams and the change
	 * listener all branch on this index.
	 */
	private JTabbedPane tabbedPane;

	/**
	 * Builds the full interface, loads the given files and prefills the first tab from params.
	 */
	public BatteryProfilePanel(File[] files, String[] params)
	{
		this();
		processFiles(files);
		// params is assigned only after this() returns, so any fillParams call made while the tabs
		// were being built found it null and did nothing; the explicit call below fills the
		// precise tab, which is selected at this point.
		this.params = params;
		fillParams();
	}

	/**
	 * Create the panel.
	 */
	public BatteryProfilePanel()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// BorderLayout replaces the layout set just above; the header goes NORTH, the tabbed pane,
		// added without a constraint, fills CENTER, and the run panel sits SOUTH.
		setLayout(new BorderLayout(0, 0));

		JPanel panel = new JPanel();
		add(panel, BorderLayout.NORTH);
		panel.setLayout(new BorderLayout(0, 0));

		JPanel panelTitle = new JPanel();
		panelTitle.setBorder(new LineBorder(SystemColor.textHighlight));
		panelTitle.setBackground(SystemColor.activeCaption);
		panel.add(panelTitle, BorderLayout.NORTH);
		panelTitle.setLayout(new BorderLayout(0, 0));

		JLabel lblFuelGuageZcv = new JLabel(
				I18nUtils.getI18nString(KEY_BATTERY_ZERO_PERCENT_DEFINITION_ADJUSTMENT));
		panelTitle.add(lblFuelGuageZcv);
		lblFuelGuageZcv.setFont(new Font("微软雅黑", Font.PLAIN, 18));
		lblFuelGuageZcv.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel panelFiles = new JPanel();
		panelFiles.setBorder(new LineBorder(SystemColor.controlShadow));
		panel.add(panelFiles);
		panelFiles.setLayout(new BorderLayout(0, 0));

		JPanel panelBrowser = new JPanel();
		panelBrowser.setBorder(new MatteBorder(1, 1, 1, 1, SystemColor.controlHighlight));
		panelFiles.add(panelBrowser, BorderLayout.CENTER);

		JButton btnBrowser = new JButton(I18nUtils.getI18nString(KEY_BROWSER));
		btnBrowser.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				getProfileFiles();
			}
		});

		panelBrowser.setLayout(new BorderLayout(0, 0));
		panelBrowser.add(btnBrowser, BorderLayout.WEST);

		lblHint = new JLabel();
		lblHint.setFont(new Font("微软雅黑", Font.PLAIN, 16));
		lblHint.setForeground(new Color(255, 0, 0));
		lblHint.setHorizontalAlignment(SwingConstants.CENTER);
		// The opening hint depends on DevelopmentParams.isConfig; either text is replaced once
		// both files are loaded.
		if (DevelopmentParams.isConfig)
		{
			lblHint.setText(I18nUtils.getI18nString(KEY_DEVELOPMENT_MODE));
		} else
		{
			lblHint.setText(I18nUtils.getI18nString(KEY_CHOOSE_TWO_FILES));
		}
		panelBrowser.add(lblHint);

		JPanel panelCheckBoxes = new JPanel();
		panelCheckBoxes.setBorder(new MatteBorder(1, 1, 1, 1, SystemColor.controlHighlight));
		panelFiles.add(panelCheckBoxes, BorderLayout.EAST);
		panelCheckBoxes.setLayout(new BoxLayout(panelCheckBoxes, BoxLayout.Y_AXIS));

		chckbxCBM = new JCheckBox("cust_battery_meter.h");
		chckbxCBM.setEnabled(false);
		panelCheckBoxes.add(chckbxCBM);

		chckbxCBMT = new JCheckBox("cust_battery_meter_table.h");
		chckbxCBMT.setEnabled(false);
		panelCheckBoxes.add(chckbxCBMT);

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		// Fires on every tab switch: the static filter flag is set first, then fillParams refills
		// the newly shown tab from params, replacing whatever was typed into that tab's four
		// fields.
		tabbedPane.addChangeListener(new ChangeListener()
		{

			@Override
			public void stateChanged(ChangeEvent e)
			{
				int index = ((JTabbedPane) e.getSource()).getSelectedIndex();
				if (index == 0)
				{
					quickCalculateDODFilter = false;
				} else
				{
					quickCalculateDODFilter = true;
				}
				fillParams();
			}

		});

		this.add(tabbedPane);

		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		JPanel panelPrecise = new JPanel();
		JPanel panelQuick = new JPanel();

		/* ----------- 精准模式 -------------------------- */

		tabbedPane.add(panelPrecise, I18nUtils.getI18nString(KEY_PRECISE_MODE));
		// Two rows of five cells, a row label followed by one cell per temperature, so the header
		// and input for each temperature share a column.
		panelPrecise.setLayout(new GridLayout(2, 5, 0, 0));

		JLabel lblPTemperature = new JLabel(I18nUtils.getI18nString(KEY_TEMPERATURE));
		panelPrecise.add(lblPTemperature);

		textFieldPTitle50 = new JTextField();
		panelPrecise.add(textFieldPTitle50);
		textFieldPTitle50.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPTitle50.setText("50℃");
		textFieldPTitle50.setEditable(false);
		textFieldPTitle50.setColumns(10);

		textFieldPTitle25 = new JTextField();
		panelPrecise.add(textFieldPTitle25);
		textFieldPTitle25.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPTitle25.setText("25℃");
		textFieldPTitle25.setEditable(false);
		textFieldPTitle25.setColumns(10);

		textFieldPTitle0 = new JTextField();
		panelPrecise.add(textFieldPTitle0);
		textFieldPTitle0.setEditable(false);
		textFieldPTitle0.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPTitle0.setText("0℃");
		textFieldPTitle0.setColumns(10);

		textFieldPTitleN10 = new JTextField();
		panelPrecise.add(textFieldPTitleN10);
		textFieldPTitleN10.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPTitleN10.setText("-10℃");
		textFieldPTitleN10.setEditable(false);
		textFieldPTitleN10.setColumns(10);

		JLabel lblmv = new JLabel(I18nUtils
				.getI18nString(KEY_BOOT_VOLTAGE));
		panelPrecise.add(lblmv);

		textFieldPTemp50 = new JTextField();
		panelPrecise.add(textFieldPTemp50);
		textFieldPTemp50.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPTemp50.setColumns(10);

		textFieldPTemp25 = new JTextField();
		panelPrecise.add(textFieldPTemp25);
		textFieldPTemp25.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPTemp25.setColumns(10);

		textFieldPTemp0 = new JTextField();
		panelPrecise.add(textFieldPTemp0);
		textFieldPTemp0.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPTemp0.setColumns(10);

		textFieldPTempN10 = new JTextField();
		panelPrecise.add(textFieldPTempN10);
		textFieldPTempN10.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPTempN10.setColumns(10);

		/* ----------- 精准模式 -------------------------- */

		/* ----------- 快速模式 -------------------------- */

		tabbedPane.add(panelQuick, I18nUtils.getI18nString(KEY_FAST_MODE));
		panelQuick.setLayout(new BoxLayout(panelQuick, BoxLayout.Y_AXIS));

		panelBootVoltage = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panelBootVoltage.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		panelQuick.add(panelBootVoltage);

		lblBootVoltage = new JLabel(
				I18nUtils.getI18nString(KEY_BOOT_VOLTAGE));
		panelBootVoltage.add(lblBootVoltage);

		horizontalStrut = Box.createHorizontalStrut(20);
		panelBootVoltage.add(horizontalStrut);

		textFieldBootVoltage = new JTextField();
		textFieldBootVoltage.setText(DevelopmentParams.getQuickModeBootVoltage()+"");
		panelBootVoltage.add(textFieldBootVoltage);
		textFieldBootVoltage.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldBootVoltage.setColumns(10);

		lblBootVoltageUnit = new JLabel("(mV)");
		panelBootVoltage.add(lblBootVoltageUnit);

		panelQuickInputs = new JPanel();
		panelQuick.add(panelQuickInputs);
		// Same two-by-five grid as the precise tab, keeping the temperature columns aligned
		// between modes.
		panelQuickInputs.setLayout(new GridLayout(2, 5, 0, 0));

		JLabel lblQTemperature = new JLabel(I18nUtils.getI18nString(KEY_TEMPERATURE));
		panelQuickInputs.add(lblQTemperature);

		textFieldQTitle50 = new JTextField();
		panelQuickInputs.add(textFieldQTitle50);
		textFieldQTitle50.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldQTitle50.setEditable(false);
		textFieldQTitle50.setText("50℃");
		textFieldQTitle50.setColumns(10);

		textFieldQTitle25 = new JTextField();
		panelQuickInputs.add(textFieldQTitle25);
		textFieldQTitle25.setEditable(false);
		textFieldQTitle25.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldQTitle25.setText("25℃");
		textFieldQTitle25.setColumns(10);

		textFieldQTitle0 = new JTextField();
		panelQuickInputs.add(textFieldQTitle0);
		textFieldQTitle0.setText("0℃");
		textFieldQTitle0.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldQTitle0.setEditable(false);
		textFieldQTitle0.setColumns(10);

		textFieldQTitleN10 = new JTextField();
		panelQuickInputs.add(textFieldQTitleN10);
		textFieldQTitleN10.setText("-10℃");
		textFieldQTitleN10.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldQTitleN10.setEditable(false);
		textFieldQTitleN10.setColumns(10);

		JLabel lblma = new JLabel(I18nUtils.getI18nString(KEY_BOOT_CURRENT));
		panelQuickInputs.add(lblma);

		textFieldQTemp50 = new JTextField();
		panelQuickInputs.add(textFieldQTemp50);
		textFieldQTemp50.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldQTemp50.setColumns(10);

		textFieldQTemp25 = new JTextField();
		panelQuickInputs.add(textFieldQTemp25);
		textFieldQTemp25.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldQTemp25.setColumns(10);

		textFieldQTemp0 = new JTextField();
		panelQuickInputs.add(textFieldQTemp0);
		textFieldQTemp0.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldQTemp0.setColumns(10);

		textFieldQTempN10 = new JTextField();
		panelQuickInputs.add(textFieldQTempN10);
		textFieldQTempN10.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldQTempN10.setColumns(10);

		/* ----------- 快速模式 -------------------------- */

		panelRun = new JPanel();
		add(panelRun, BorderLayout.SOUTH);
		panelRun.setLayout(new BoxLayout(panelRun, BoxLayout.Y_AXIS));

		panelOCV = new JPanel();
		panelRun.add(panelOCV);
		// One row of five cells, so the four outputs line up under the temperature columns of the
		// grids above.
		panelOCV.setLayout(new GridLayout(1, 5, 0, 0));

		lblLowestBootVoltage = new JLabel(I18nUtils.getI18nString(KEY_LOWEST_BOOT_BATTERY_VOLTAGE));
		panelOCV.add(lblLowestBootVoltage);

		textFieldOCVTemp50 = new JTextField();
		textFieldOCVTemp50.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldOCVTemp50.setEditable(false);
		textFieldOCVTemp50.setColumns(10);
		panelOCV.add(textFieldOCVTemp50);

		textFieldOCVTemp25 = new JTextField();
		textFieldOCVTemp25.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldOCVTemp25.setEditable(false);
		textFieldOCVTemp25.setColumns(10);
		panelOCV.add(textFieldOCVTemp25);

		textFieldOCVTemp0 = new JTextField();
		textFieldOCVTemp0.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldOCVTemp0.setEditable(false);
		textFieldOCVTemp0.setColumns(10);
		panelOCV.add(textFieldOCVTemp0);

		textFieldOCVTempN10 = new JTextField();
		textFieldOCVTempN10.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldOCVTempN10.setEditable(false);
		textFieldOCVTempN10.setColumns(10);
		panelOCV.add(textFieldOCVTempN10);

		JButton btnRun = new JButton(I18nUtils.getI18nString(KEY_RUN));
		panelRun.add(btnRun);
		btnRun.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (!chckbxCBM.isSelected() || !chckbxCBMT.isSelected())
				{
					lblHint.setForeground(new Color(255, 0, 0));
					lblHint.setFont(new Font("Monospaced", Font.BOLD, 18));
					lblHint.setText(I18nUtils.getI18nString(KEY_CHOOSE_TWO_FILES));
				}

				// Dispatches on the selected tab; precise results go to a folder named
				// accurate_result and quick results to quick_result.
				int index = tabbedPane.getSelectedIndex();
				System.out.println("index=" + index);
				if (index == 0)
				{
					accurateCalculate("accurate_result");
				} else if (index == 1)
				{
					quickCalculate();
				}
			}
		});
	}

	/**
	 * Asks whether to open the follow-up window. On Yes the window is built once with a
	 * SystemLoadingAdjustPanel for the given files, values and folder; later Yes answers only show
	 * that same window, so its panel keeps the arguments of the first call. On No an existing
	 * window is hidden.
	 */
	private void jumpToSLEA(File[] files, String[] params, String outDir)
	{
		int result = JOptionPane.showConfirmDialog(this.getParent(), I18nUtils
				.getI18nString(KEY_HINT_LOAD_SLEA_MESSAGE), I18nUtils
				.getI18nString(KEY_HINT_LOAD_SLEA_TITLE),
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		if (result == JOptionPane.YES_OPTION)
		{
			if (sleaFrame == null)
			{
				sleaFrame = new MyFrame(I18nUtils.getI18nString(KEY_TITLE));
				sleaFrame.getContentPane().add(
						new SystemLoadingAdjustPanel(files, params, outDir));
				// Closing is left to the listener below, which hides the window only after the
				// user confirms; hiding rather than disposing keeps it ready to be shown again.
				sleaFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				sleaFrame.addWindowListener(new WindowAdapter()
				{
					@Override
					public void windowClosing(WindowEvent e)
					{
						int result = JOptionPane.showConfirmDialog(sleaFrame, I18nUtils
								.getI18nString(KEY_EXIT_MESSAGE), I18nUtils
								.getI18nString(KEY_EXIT), JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE);
						// OK_OPTION and YES_OPTION have the same value in JOptionPane, so
						// answering Yes hides the window.
						if (result == JOptionPane.OK_OPTION)
						{
							sleaFrame.setVisible(false);
						}
					};
				});
				sleaFrame.setSize(850, 270);
				sleaFrame.setLocation(250, 350);
				sleaFrame.setVisible(true);
			} else
			{
				sleaFrame.setVisible(true);
			}
		} else
		{
			if (sleaFrame != null)
			{
				sleaFrame.setVisible(false);
			}
		}
	}

	/**
	 * 用于判断切换两种模式时，是否做DOD第一次修正
	 */
	public static boolean getQuickCalculateDODFilter()
	{
		return quickCalculateDODFilter;
	}

	/**
	 * Reads the four boot currents and then the boot voltage, returning without further notice
	 * after the first field getTemp rejects, since getTemp has already shown its dialog. Valid
	 * inputs become CurrentParameters, QuickCalculate turns them, tableRV and the boot voltage
	 * into four voltages, and those go through accurateCalculateProcess with output folder
	 * quick_result.
	 */
	public void quickCalculate()
	{
		// getTemp returns -99999 when the input is missing or invalid
		float temp50 = getTemp(textFieldQTemp50);
		// For the failure value -99999 the sum is 0, below 1e-06, so the method returns; an entry
		// of 300 gives 100299 and passes. Any entered value at or below -99999 stops the run in
		// the same way.
		if (temp50 + 99999.0F < 1e-06)
			return;
		float temp25 = getTemp(textFieldQTemp25);
		if (temp25 + 99999.0F < 1e-06)
			return;
		float temp0 = getTemp(textFieldQTemp0);
		if (temp0 + 99999.0F < 1e-06)
			return;
		float tempN10 = getTemp(textFieldQTempN10);
		if (tempN10 + 99999.0F < 1e-06)
			return;
		// 下面是获取boot电压
		float bootVoltage = getTemp(textFieldBootVoltage);
		if (bootVoltage + 99999.0F < 1e-06)
			return;
		Parameters currents = new CurrentParameters(temp50, temp25, temp0, tempN10);
		QuickCalculate qc = new QuickCalculate();
		// tableRV is filled only by loading the table file, so that file must be loaded before a
		// quick run.
		Parameters voltages = qc.calculate(currents, tableRV, bootVoltage);
		// The four returned voltages take the same path that typed voltages take in precise mode.
		accurateCalculateProcess(voltages.getCs50(), voltages.getCs25(), voltages.getCs0(),
				voltages.getCsN10(), "quick_result");
	}

	/**
	 * Parses one field as a float and serves every numeric input in the panel. On an empty field
	 * it shows an error dialog; on text Float.valueOf rejects it shows a warning and clears the
	 * field; both cases return -99999.
	 */
	private float getTemp(JTextField tf)
	{
		float result = -99999.0F;
		// Surrounding spaces are trimmed, so " 3400 " parses as 3400 and a field holding only
		// spaces counts as empty.
		String content = tf.getText().trim();
		if ("".equals(content))
		{
			tf.setFocusable(true);
			JOptionPane.showMessageDialog(this, I18nUtils
					.getI18nString(KEY_REQUIRED_FIELD_MESSAGE), I18nUtils
					.getI18nString(KEY_REQUIRED_FIELD_TITLE), JOptionPane.ERROR_MESSAGE);
			return result;
		}
		try
		{
			// Accepts any form Float.valueOf does, so 3.4e3 is read as 3400.
			result = Float.valueOf(content);
		} catch (Exception ex)
		{
			JOptionPane.showMessageDialog(this, I18nUtils
					.getI18nString(KEY_WRONG_FORMAT_MESSAGE), I18nUtils
					.getI18nString(KEY_WRONG_FORMAT_TITLE), JOptionPane.WARNING_MESSAGE);
			tf.setText("");
			tf.setFocusable(true);
		}
		return result;
	}

	/**
	 * Reads the precise tab's four boot voltages in order 50, 25, 0, -10 ℃, stopping at the first
	 * rejected field so at most one dialog appears per run, and passes them on with pathName as
	 * the output folder name.
	 */
	public void accurateCalculate(String pathName)
	{
		float temp50 = getTemp(textFieldPTemp50);
		if (temp50 + 99999.0F < 1e-06)
			return;
		float temp25 = getTemp(textFieldPTemp25);
		if (temp25 + 99999.0F < 1e-06)
			return;

		float temp0 = getTemp(textFieldPTemp0);
		if (temp0 + 99999.0F < 1e-06)
			return;

		float tempN10 = getTemp(textFieldPTempN10);
		if (tempN10 + 99999.0F < 1e-06)
			return;
		accurateCalculateProcess(temp50, temp25, temp0, tempN10, pathName);
	}

	/**
	 * Shared end of both modes. It reads meter, tableCBMT and both FileContentCache buffers
	 * directly, so both files must have been loaded. It computes per-temperature values with
	 * PreciseCalculate, splices them into copies of the cached text, shows the OCV results, writes
	 * both files and offers the follow-up window.
	 */
	private void accurateCalculateProcess(float temp50, float temp25, float temp0, float tempN10,
			String outDir)
	{
		LogUtils.log("########tempN10=" + tempN10);
		// Arguments keep the 50, 25, 0, -10 ℃ order used throughout the panel.
		VoltageParameters voltage = new VoltageParameters(temp50, temp25, temp0, tempN10);
		LogUtils.log("########voltage=" + voltage);
		PreciseCalculate pc = new PreciseCalculate();
		pc.calculate(voltage, meter, tableCBMT);
		// nqs[i] holds PreciseCalculate's value for Parameters.TEMP[i], so the array follows the
		// order of TEMP.
		int[] nqs = new int[4];
		for (int i = 0; i < nqs.length; i++)
		{
			nqs[i] = pc.getNqByTmp(Parameters.TEMP[i]);
			System.out.println("nqs[" + i + "]" + "=" + nqs[i]);
		}
		// Each meter current is the same value scaled by DevelopmentParams.getHCurrentRatio() and
		// rounded half up: with a ratio of 0.5, an nq of 2001 gives 1000.5, stored as 1001.
		int[] nMeterCurrent = new int[4];
		for (int i = 0; i < nMeterCurrent.length; i++)
		{
			nMeterCurrent[i] = Math.round(pc.getNqByTmp(Parameters.TEMP[i])
					* DevelopmentParams.getHCurrentRatio());
		}

		// Built from the parsed meter, the finished calculation and the old table;
		// newTable.get(temperature) supplies the row text spliced into the table file below.
		CustBatteryMeterTable newTable = CustBatteryMeterTable.getNewBatteryProfileTables(meter, pc,
				tableCBMT);
		// Working copies of the cached text; the buffers themselves are left unchanged, so every
		// run starts again from the contents as loaded.
		String newBatteryProfileMeter = FileContentCache.mBatteryMeterFileContent.toString();
		String newBatteryProfileMeterTable = FileContentCache.mBatteryMeterTableFileContent
				.toString();
		// For each of the four temperatures, the cached old text is swapped for text built from
		// the values just computed. Both meter replacements work on the same string, one after the
		// other. The new table text is closed here with "\n};\n\n", so the old fragment it
		// replaces has to run through the array's closing brace. battery_profile_t0 to t3 hold
		// -10, 0, 25 and 50 ℃, the reverse of TEMP, so array i takes the rows of TEMP[3 - i].
		for (int i = 0; i < 4; i++)
		{
			// REPLACE_PREFIXES[i] is paired with TEMP[i], so each prefix is joined to the value
			// computed for the same temperature, and each call's result is the text the next call
			// edits.
			newBatteryProfileMeter = StringUtils.replace(FileContentCache.getParameterByTmp(
					FileContentCache.FLAG_OLD_BATTERY_PROFILE_METER, Parameters.TEMP[i]),
					CustBatteryMeter.REPLACE_PREFIXES[i] + nqs[i], newBatteryProfileMeter);
			newBatteryProfileMeter = StringUtils.replace(FileContentCache.getParameterByTmp(
					FileContentCache.FLAG_OLD_BATTERY_PROFILE_METER_CURRENT, Parameters.TEMP[i]),
					CustBatteryMeterCurrent.REPLACE_PREFIXES[i] + nMeterCurrent[i],
					newBatteryProfileMeter);
			newBatteryProfileMeterTable = StringUtils.replace(FileContentCache.getParameterByTmp(
					FileContentCache.FLAG_OLD_BATTERY_PROFILE_METER_TABLE, Parameters.TEMP[i]),
					CustBatteryMeterTable.prefix + CustBatteryMeterTable.REPLACE_PREFIXES[i]
							+ newTable.get(Parameters.TEMP[3 - i]) + "\n};\n\n", newBatteryProfileMeterTable);
		}
		if (pc != null)
		{
			// Shown with index 0 in the 50 ℃ field through index 3 in the -10 ℃ field.
			float[] ocvs = pc.getOCV();
			textFieldOCVTemp50.setText(ocvs[0] + "");
			textFieldOCVTemp25.setText(ocvs[1] + "");
			textFieldOCVTemp0.setText(ocvs[2] + "");
			textFieldOCVTempN10.setText(ocvs[3] + "");
		}
		// Resolved against the working directory, giving for example ./newFiles/quick_result;
		// mkdirs also creates newFiles when it is absent.
		File newBatteryProfileDir = new File("./newFiles/" + outDir);
		if (!newBatteryProfileDir.exists())
		{
			newBatteryProfileDir.mkdirs();
		}
		String path = newBatteryProfileDir.getPath();
		File[] newFiles = new File[2];
		// Names come from realFileName, so the copies carry the names of the files that were
		// loaded.
		File newBatteryProfileMeterFile = new File(path + File.separator + realFileName[0]);
		newFiles[0] = newBatteryProfileMeterFile;
		File newBatteryProfileMeterTableFile = new File(path + File.separator + realFileName[1]);
		newFiles[1] = newBatteryProfileMeterTableFile;
		// Output from an earlier run of the same mode is deleted before the new text is stored.
		if (newBatteryProfileMeterFile.exists())
		{
			newBatteryProfileMeterFile.delete();
		}
		if (newBatteryProfileMeterTableFile.exists())
		{
			newBatteryProfileMeterTableFile.delete();
		}
		FileUtil.storeContentToFile(newBatteryProfileMeter, path + File.separator + realFileName[0]);
		FileUtil.storeContentToFile(newBatteryProfileMeterTable, path + File.separator
				+ realFileName[1]);

		// The success message is followed by the output folder path; Yes leads to jumpToSLEA,
		// which asks a second question before opening anything.
		int option = JOptionPane.showConfirmDialog(this, I18nUtils
				.getI18nString(KEY_HINT_CALCULATE_SUCCESS_MESSAGE)
				+ newBatteryProfileDir, I18nUtils
				.getI18nString(KEY_HINT_CALCULATE_SUCCESS_TITLE), JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE);
		if (option == JOptionPane.YES_OPTION)
		{
			// Only the 50 ℃ and 25 ℃ OCV values are passed on, as the text shown in their fields.
			String[] params = new String[2];
			params[0] = textFieldOCVTemp50.getText();
			params[1] = textFieldOCVTemp25.getText();
			jumpToSLEA(newFiles, params, outDir);
		}
	}

	/**
	 * Opens a multi-select chooser in selectedPath and passes the approved files to processFiles.
	 */
	private void getProfileFiles()
	{
		final JFileChooser chooser = new JFileChooser(selectedPath);
		chooser.setVisible(true);
		chooser.setMultiSelectionEnabled(true);
		// When a single file becomes the selected file the dialog is approved at once, and a
		// folder that is selected becomes the current folder. handlingEvent blocks re-entry, since
		// setCurrentDirectory and setSelectedFile fire the same property events this listener
		// receives.
		chooser.addPropertyChangeListener(new PropertyChangeListener()
		{
			private boolean handlingEvent = false;

			public void propertyChange(PropertyChangeEvent evt)
			{
				if (handlingEvent)
					return;
				handlingEvent = true;
				final String propertyName = evt.getPropertyName();
				if (propertyName.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)
						|| propertyName.equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY))
				{
					File selectedFile = (File) evt.getNewValue();
					if (null != selectedFile)
					{
						if (selectedFile.isDirectory())
						{
							chooser.setCurrentDirectory(selectedFile);
						} else
						{
							chooser.setSelectedFile(selectedFile);
							if (chooser.getSelectedFile() != null)
							{
								chooser.approveSelection();
							}
						}
					}
				}
				handlingEvent = false;
			}
		});
		// The parent of the first approved file becomes the starting folder for the next browse.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			selectedPath = chooser.getSelectedFiles()[0].getParent();
			File[] files = chooser.getSelectedFiles();
			processFiles(files);
		}
	}

	/**
	 * Recognises files only by name, ignoring case, against two accepted names for each header;
	 * any other file is skipped. For each match it records the real name, ticks the indicator,
	 * replaces the cached text in FileContentCache and parses it into the fields the calculation
	 * uses. A later file of the same kind replaces the earlier one, and null input only refreshes
	 * the hint.
	 */
	private void processFiles(File[] files)
	{
		if (files != null)
		{
			for (File file : files)
			{
				String fileName = file.getName();
				if (Consts.FILE_CUST_BATTERY_METER_TABLE.equalsIgnoreCase(fileName)
						|| Consts.FILE_MT_BATTERY_METER_TABLE.equalsIgnoreCase(fileName))
				{
					realFileName[1] = fileName;
					mCustBatteryMeterTableFile = file;
					// The indicator is ticked before parsing, so a file that fails to parse still
					// counts as chosen; the failure is reported through
					// ExceptionUtil.fileNotValid.
					chckbxCBMT.setSelected(true);
					String result = FileUtil.parseFile(mCustBatteryMeterTableFile);
					// Clearing before appending leaves only this file's text in the shared buffer.
					FileContentCache.mBatteryMeterTableFileContent.delete(0,
							FileContentCache.mBatteryMeterTableFileContent.length());
					FileContentCache.mBatteryMeterTableFileContent.append(result);
					try
					{
						// Both tables are parsed from the same text; if the first parser throws,
						// the second is not reached and tableRV keeps its earlier value.
						tableCBMT = CustBatteryMeterTable.parseInstance(result);
						tableRV = ResistanceVoltageTable.parseInstance(result);
					} catch (CommonException ex)
					{
						ExceptionUtil.fileNotValid(this, ex);
					}
				} else if (Consts.FILE_CUST_BATTERY_METER.equalsIgnoreCase(fileName)
						|| Consts.FILE_MT_BATTERY_METER.equalsIgnoreCase(fileName))
				{
					realFileName[0] = fileName;
					mCustBatteryMeterFile = file;
					chckbxCBM.setSelected(true);
					String result = FileUtil.parseFile(mCustBatteryMeterFile);
					FileContentCache.mBatteryMeterFileContent.delete(0,
							FileContentCache.mBatteryMeterFileContent.length());
					FileContentCache.mBatteryMeterFileContent.append(result);

					try
					{
						// Parsed in sequence, so an exception stops the remaining parsers and
						// leaves their targets as before; RValue is parsed through static methods
						// whose results are not stored here.
						meter = CustBatteryMeter.parseInstance(result);
						meterCurrent = CustBatteryMeterCurrent.parseInstance(result);
						RValue.parseRFGValue(result);
						RValue.parseRPCBValue(result);
					} catch (CommonException ex)
					{
						ExceptionUtil.fileNotValid(this, ex);
					}
				}
			}
		}
		// Also runs for null input; the hint turns black only when both indicators are ticked,
		// whether by this call or an earlier one.
		if (chckbxCBM.isSelected() && chckbxCBMT.isSelected())
		{
			lblHint.setForeground(new Color(0, 0, 0));
			lblHint.setText(I18nUtils.getI18nString(KEY_ALL_FILES_CHOSEN));
		}
	}

	/**
	 * Copies params[0..3] into the four inputs of the selected tab, boot voltages for index 0 and
	 * boot currents for index 1, replacing their text; nothing happens while params is null. The
	 * same four values serve both tabs.
	 */
	private void fillParams()
	{
		int index = tabbedPane.getSelectedIndex();
		if (params != null)
		{
			if (index == 0)
			{
				textFieldPTemp50.setText(params[0]);
				textFieldPTemp25.setText(params[1]);
				textFieldPTemp0.setText(params[2]);
				textFieldPTempN10.setText(params[3]);
			} else if (index == 1)
			{
				textFieldQTemp50.setText(params[0]);
				textFieldQTemp25.setText(params[1]);
				textFieldQTemp0.setText(params[2]);
				textFieldQTempN10.setText(params[3]);
			}
		}
	}

}
