/*
 * A Swing panel that loads two battery meter header files, takes temperature, battery voltage and
 * average current for four zones plus one boot voltage, and computes BATTERYPSEUDO1, per-zone
 * pseudo1 values, low-temperature boot voltages with warnings, and Q_MAX_SYS_VOLTAGE. Files come
 * from Browse or from the three-argument constructor and go through parseFiles, which fills the
 * tables, caches and resistance fields. Run calls calculate, which feeds those tables to
 * SLEACalculate, shows the results, and rewrites two values in the meter header. If the user
 * confirms, calculate then starts a battery profile run on that folder. currentPath is static, so
 * every instance shares the write-back folder.
 */
package com.jalrarel.fuelguagetools;

import com.jalrarel.fuelguagetools.argorithm.SLEACalculate;
import com.jalrarel.fuelguagetools.exception.CommonException;
import com.jalrarel.fuelguagetools.model.BatteryPesudo1;
import com.jalrarel.fuelguagetools.model.CustBatteryMeter;
import com.jalrarel.fuelguagetools.model.CustBatteryMeterCurrent;
import com.jalrarel.fuelguagetools.model.CustBatteryMeterTable;
import com.jalrarel.fuelguagetools.model.DevelopmentParams;
import com.jalrarel.fuelguagetools.model.FileContentCache;
import com.jalrarel.fuelguagetools.model.QMaxSysVoltage;
import com.jalrarel.fuelguagetools.model.RValue;
import com.jalrarel.fuelguagetools.model.ResistanceVoltageTable;
import com.jalrarel.fuelguagetools.utils.Consts;
import com.jalrarel.fuelguagetools.utils.ExceptionUtil;
import com.jalrarel.fuelguagetools.utils.FileUtil;
import com.jalrarel.fuelguagetools.utils.I18nUtils;
import com.jalrarel.fuelguagetools.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileFilter;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

public class SystemLoadingAdjustPanel extends CommonPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Each value is a key passed to I18nUtils.getI18nString when prepareUI builds the captions;
	 * the key itself is never shown.
	 */
	private static final String KEY_SLEA_TITLE = "key_slea_title";
	private static final String KEY_CHOOSE_TWO_FILES = "key_choose_two_files";
	private static final String KEY_BROWSER = "key_browser";
	private static final String KEY_TEMPERATURE = "key_temperature";
	private static final String KEY_BATTERY_VOLTAGE = "key_battery_voltage";
	private static final String KEY_AVERAGE_CURRENT = "key_average_current";
	private static final String KEY_BOOT_VOLTAGE_MEASURE = "key_boot_voltage_measure";
	private static final String KEY_RUN = "key_run";
	private static final String KEY_DEVELOPMENT_MODE = "key_development_mode";
	private static final String KEY_LOW_TEMPERATURE_BOOT_VOLTAGE = "key_low_temperature_boot_voltage";

	/**
	 * prepareUI adds the T, V and C fields to the temperature, battery voltage and average current
	 * rows, with 1 to 4 in the HOT, WARM, COOL and COLD columns; each is also stored in the
	 * matching array below.
	 */
	private JTextField textFieldT1;
	private JTextField textFieldT2;
	private JTextField textFieldT3;
	private JTextField textFieldT4;
	private JTextField textFieldV1;
	private JTextField textFieldV2;
	private JTextField textFieldV3;
	private JTextField textFieldV4;
	private JTextField textFieldC1;
	private JTextField textFieldC2;
	private JTextField textFieldC3;
	private JTextField textFieldC4;
	/**
	 * The single boot-voltage input on the last grid row; calculate reads it as cv and uses it
	 * only for the Q_MAX_SYS_VOLTAGE calculation.
	 */
	private JTextField textFieldOCV;
	/**
	 * Read-only; parseFiles fills this field and textFieldRpcb from RValue after it parses the
	 * meter header.
	 */
	private JTextField textFieldRsence;
	private JTextField textFieldRpcb;

	private JPanel panelSouth;
	private JButton btnRun;
	private JPanel panelFiles; // left
	private JButton btnBrowser;
	/*
	 * 当前选中的文件路径
	 * Static and shared by every instance; parseFiles and the three-argument constructor overwrite
	 * it with the directory of the meter header.
	 */
	private static String currentPath = ".";
	/**
	 * The chooser's start folder. It takes the static currentPath value at construction, then
	 * follows the parent folder of the last file chosen or parsed.
	 */
	private String selectedPath = currentPath;
	// CustBatteryMeter
	private JCheckBox chckbxCBM;
	// CustBatteryMeterTable
	private JCheckBox chckbxCBMT;
	private JLabel chooseFileLabel;

	/**
	 * Indexes 0 to 3 hold the HOT, WARM, COOL and COLD fields of a row, filled in prepareUI, so
	 * calculate can read column i of all three rows in one loop.
	 */
	private JTextField[] textFieldTempArray = new JTextField[4]; // 以4组温度为例
	private JTextField[] textFieldVoltageArray = new JTextField[4]; // 4组搭机压
	private JTextField[] textFieldCurrentArray = new JTextField[4]; // 4组平均电流
	private JLabel lblHot;
	private JLabel lblWarm;
	private JLabel lblCool;
	private JLabel lblCold;
	private JLabel lblDevelopmentMode;
	private JPanel panelResults;
	private JPanel panelRun;
	private JPanel panelWriteBack;
	private JPanel panelLowTemperature;
	private JLabel lblLowTemperatureBootVoltage;
	private JLabel lblLowTemperature0;
	private JLabel lblLowTemperatureN10;
	private JTextField textFieldLowV0;
	private JTextField textFieldLowVN10;
	private JLabel lblInputsCorner;
	private JPanel panelPseudo1;
	private JLabel lblPseudo1Corner;
	private JLabel lblPseudo1Hot;
	private JLabel lblPseudo1Warm;
	private JLabel lblPseudo1Cool;
	private JLabel lblPseudo1Cold;
	private JLabel lblPseudo1;
	private JTextField textFieldPHot;
	private JTextField textFieldPWarm;
	private JTextField textFieldPCool;
	private JTextField textFieldPCold;
	private JLabel lblLowTemperatureCorner;
	private JLabel lblQMaxSysVoltage;
	private JTextField textFieldBatteryPseudo1;
	private JLabel lblBatteryPseudo1;
	private JTextField textFieldQMaxSysVoltage;
	private JTextField textFieldTN10Warn;
	private JTextField textFieldT0Warn;
	private JLabel lblWarnCorner;
	/**
	 * calculate forwards these two entries as the first two profile parameters. The three-argument
	 * constructor swaps in the caller's array, which then needs at least two entries.
	 */
	private String[] params = new String[2];
	/**
	 * Output folder handed to BatteryProfilePanel.accurateCalculate; only the three-argument
	 * constructor sets it.
	 */
	private String outDir;
	/**
	 * 字面值的CBM和CBMT文件名
	 */
	private String[] realFileName = { Consts.FILE_CUST_BATTERY_METER, Consts.FILE_CUST_BATTERY_METER_TABLE };

	/**
	 * With this constructor, params holds no OCVs and outDir stays null, and files must be picked
	 * with Browse.
	 */
	public SystemLoadingAdjustPanel() {
		prepareUI();
	}

	/**
	 * 以给定文件初始化界面,并禁用浏览按钮
	 * 
	 * @param files
	 * @param params
	 * @param outDir
	 */
	public SystemLoadingAdjustPanel(File[] files, String[] params, String outDir) {
		// prepareUI must run first because parseFiles ticks the checkboxes and fills the
		// resistance fields that prepareUI creates.
		prepareUI();
		parseFiles(files);
		this.outDir = outDir;
		// Overrides the currentPath that parseFiles set, so the write-back folder is the folder of
		// files[0], even when files[0] is the table header. files must hold at least one file that
		// has a parent folder.
		currentPath = files[0].getParentFile().getPath();
		this.params = params;
		// With Browse disabled, this panel parses only the files passed in here.
		btnBrowser.setEnabled(false);
	}

	/**
	 * Builds the five BorderLayout regions: title north, input grid centre, file picker west,
	 * read-only resistance fields east, and results plus Run south. A GridLayout fills its cells
	 * row by row in the order of add calls, so reordering these adds moves fields into other
	 * columns.
	 */
	private void prepareUI() {
		setLayout(new BorderLayout(8, 4));

		JPanel panel = new JPanel();
		panel.setBackground(SystemColor.activeCaption);
		add(panel, BorderLayout.NORTH);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JLabel lblTitle = new JLabel(I18nUtils.getI18nString(KEY_SLEA_TITLE));
		lblTitle.setAlignmentX(Component.CENTER_ALIGNMENT);
		lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lblTitle.setFont(new Font("微软雅黑", Font.PLAIN, 18));
		panel.add(lblTitle);

		JPanel panelInputs = new JPanel();
		panelInputs.setBorder(new LineBorder(new Color(153, 180, 209)));
		add(panelInputs, BorderLayout.CENTER);
		// Five rows of five cells. The first is a header row (blank corner, HOT, WARM, COOL,
		// COLD). Then come the temperature, voltage and current rows, each a label plus four
		// fields. The boot voltage row uses two cells and leaves three empty.
		panelInputs.setLayout(new GridLayout(5, 5, 1, 1));

		lblInputsCorner = new JLabel("");
		lblInputsCorner.setHorizontalAlignment(SwingConstants.CENTER);
		panelInputs.add(lblInputsCorner);

		lblHot = new JLabel("      HOT            ");

		lblHot.setHorizontalAlignment(SwingConstants.CENTER);
		panelInputs.add(lblHot);

		lblWarm = new JLabel("        WARM          ");
		panelInputs.add(lblWarm);

		lblCool = new JLabel("         COOL          ");
		panelInputs.add(lblCool);

		lblCold = new JLabel("          COLD       ");
		panelInputs.add(lblCold);

		JLabel lblTemperature = new JLabel(I18nUtils.getI18nString(KEY_TEMPERATURE));
		panelInputs.add(lblTemperature);

		textFieldT1 = new JTextField();
		panelInputs.add(textFieldT1);
		textFieldT1.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldT1.setColumns(10);
		textFieldTempArray[0] = textFieldT1;

		textFieldT2 = new JTextField();
		panelInputs.add(textFieldT2);
		textFieldT2.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldT2.setColumns(10);
		textFieldTempArray[1] = textFieldT2;

		textFieldT3 = new JTextField();
		panelInputs.add(textFieldT3);
		textFieldT3.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldT3.setColumns(10);
		textFieldTempArray[2] = textFieldT3;

		textFieldT4 = new JTextField();
		panelInputs.add(textFieldT4);
		textFieldT4.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldT4.setColumns(10);
		textFieldTempArray[3] = textFieldT4;

		JLabel lblBatteryVoltage = new JLabel(I18nUtils.getI18nString(KEY_BATTERY_VOLTAGE));
		panelInputs.add(lblBatteryVoltage);

		textFieldV1 = new JTextField();
		panelInputs.add(textFieldV1);
		textFieldV1.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldV1.setColumns(10);
		textFieldVoltageArray[0] = textFieldV1;

		textFieldV2 = new JTextField();
		panelInputs.add(textFieldV2);
		textFieldV2.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldV2.setColumns(10);
		textFieldVoltageArray[1] = textFieldV2;

		textFieldV3 = new JTextField();
		panelInputs.add(textFieldV3);
		textFieldV3.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldV3.setColumns(10);
		textFieldVoltageArray[2] = textFieldV3;

		textFieldV4 = new JTextField();
		panelInputs.add(textFieldV4);
		textFieldV4.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldV4.setColumns(10);
		textFieldVoltageArray[3] = textFieldV4;

		JLabel lblAverageCurrent = new JLabel(I18nUtils.getI18nString(KEY_AVERAGE_CURRENT));
		panelInputs.add(lblAverageCurrent);

		textFieldC1 = new JTextField();
		panelInputs.add(textFieldC1);
		textFieldC1.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldC1.setColumns(10);
		textFieldCurrentArray[0] = textFieldC1;

		textFieldC2 = new JTextField();
		panelInputs.add(textFieldC2);
		textFieldC2.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldC2.setColumns(10);
		textFieldCurrentArray[1] = textFieldC2;

		textFieldC3 = new JTextField();
		panelInputs.add(textFieldC3);
		textFieldC3.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldC3.setColumns(10);
		textFieldCurrentArray[2] = textFieldC3;

		textFieldC4 = new JTextField();
		panelInputs.add(textFieldC4);
		textFieldC4.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldC4.setColumns(10);
		textFieldCurrentArray[3] = textFieldC4;

		JLabel lblBootVoltage = new JLabel(I18nUtils.getI18nString(KEY_BOOT_VOLTAGE_MEASURE));
		panelInputs.add(lblBootVoltage);

		JPanel panelBootVoltage = new JPanel();
		panelInputs.add(panelBootVoltage);
		panelBootVoltage.setLayout(new BoxLayout(panelBootVoltage, BoxLayout.X_AXIS));

		textFieldOCV = new JTextField();
		textFieldOCV.setHorizontalAlignment(SwingConstants.CENTER);
		panelBootVoltage.add(textFieldOCV);
		textFieldOCV.setColumns(10);

		panelFiles = new JPanel();
		add(panelFiles, BorderLayout.WEST);

		btnBrowser = new JButton(I18nUtils.getI18nString(KEY_BROWSER));
		// Browse opens the chooser; the selected files go straight to parseFiles.
		btnBrowser.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				chooseFiles();
			}
		});

		panelFiles.setLayout(new BoxLayout(panelFiles, BoxLayout.Y_AXIS));

		chooseFileLabel = new JLabel(I18nUtils.getI18nString(KEY_CHOOSE_TWO_FILES));
		chooseFileLabel.setFont(new Font("微软雅黑", Font.PLAIN, 16));
		panelFiles.add(chooseFileLabel);
		panelFiles.add(btnBrowser);

		// Disabled so the user cannot tick it. parseFiles ticks each checkbox when it parses a
		// file of that kind, and no code here unticks them.
		chckbxCBM = new JCheckBox("cust(mt)_battery_meter.h");
		chckbxCBM.setEnabled(false);
		panelFiles.add(chckbxCBM);

		chckbxCBMT = new JCheckBox("cust(mt)_battery_meter_table.h");
		chckbxCBMT.setEnabled(false);
		panelFiles.add(chckbxCBMT);

		lblDevelopmentMode = new JLabel();
		lblDevelopmentMode.setFont(new Font("微软雅黑", Font.PLAIN, 16));
		panelFiles.add(lblDevelopmentMode);
		// The development-mode notice is set only when DevelopmentParams.isConfig is true at
		// construction; otherwise the label stays in the layout but is hidden.
		if (DevelopmentParams.isConfig) {
			lblDevelopmentMode.setForeground(SystemColor.red);
			lblDevelopmentMode.setText(I18nUtils.getI18nString(KEY_DEVELOPMENT_MODE));
		} else {
			lblDevelopmentMode.setVisible(false);
		}

		JPanel panelResistance = new JPanel();
		panelResistance.setBorder(new LineBorder(SystemColor.activeCaption));
		add(panelResistance, BorderLayout.EAST);

		panelResistance.setLayout(new BoxLayout(panelResistance, BoxLayout.Y_AXIS));

		JLabel lblRsence = new JLabel("Rsence(m\u03A9)");
		lblRsence.setHorizontalAlignment(SwingConstants.CENTER);
		panelResistance.add(lblRsence);

		textFieldRsence = new JTextField();
		textFieldRsence.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldRsence.setEditable(false);
		panelResistance.add(textFieldRsence);
		textFieldRsence.setColumns(10);

		JLabel lblRpcb = new JLabel("Rpcb(m\u03A9)");
		lblRpcb.setHorizontalAlignment(SwingConstants.CENTER);
		panelResistance.add(lblRpcb);

		textFieldRpcb = new JTextField();
		textFieldRpcb.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldRpcb.setEditable(false);
		panelResistance.add(textFieldRpcb);
		textFieldRpcb.setColumns(10);

		panelSouth = new JPanel();
		panelSouth.setBorder(new LineBorder(SystemColor.activeCaption));
		add(panelSouth, BorderLayout.SOUTH);
		panelSouth.setLayout(new BoxLayout(panelSouth, BoxLayout.Y_AXIS));

		panelResults = new JPanel();
		panelResults.setBorder(new LineBorder(SystemColor.activeCaption));
		panelSouth.add(panelResults);
		panelResults.setLayout(new BoxLayout(panelResults, BoxLayout.X_AXIS));

		panelWriteBack = new JPanel();
		panelWriteBack.setBorder(new MatteBorder(0, 1, 0, 1, SystemColor.activeCaption));
		panelResults.add(panelWriteBack);
		// Two rows: captions on top, and below them the Q_MAX_SYS_VOLTAGE and BATTERYPSEUDO1
		// fields that calculate fills.
		panelWriteBack.setLayout(new GridLayout(2, 2, 1, 0));

		lblQMaxSysVoltage = new JLabel("Q_MAX_SYS_VOLTAGE(mV)");
		lblQMaxSysVoltage.setHorizontalAlignment(SwingConstants.CENTER);
		panelWriteBack.add(lblQMaxSysVoltage);

		lblBatteryPseudo1 = new JLabel("BATTERYPSEUDO1(%)");
		lblBatteryPseudo1.setHorizontalAlignment(SwingConstants.CENTER);
		panelWriteBack.add(lblBatteryPseudo1);

		textFieldQMaxSysVoltage = new JTextField();
		textFieldQMaxSysVoltage.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldQMaxSysVoltage.setEditable(false);
		textFieldQMaxSysVoltage.setColumns(10);
		panelWriteBack.add(textFieldQMaxSysVoltage);

		textFieldBatteryPseudo1 = new JTextField();
		textFieldBatteryPseudo1.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldBatteryPseudo1.setEditable(false);
		textFieldBatteryPseudo1.setColumns(10);
		panelWriteBack.add(textFieldBatteryPseudo1);

		panelLowTemperature = new JPanel();
		panelLowTemperature.setBorder(new MatteBorder(0, 0, 0, 1, SystemColor.activeCaption));
		panelResults.add(panelLowTemperature);
		// Three by three: a header row for the 0 and -10 degree columns, then the computed boot
		// voltages, then OK or Warning flags, all filled from ret[1] to ret[4] in calculate.
		panelLowTemperature.setLayout(new GridLayout(3, 3, 1, 0));

		lblLowTemperatureCorner = new JLabel("");
		panelLowTemperature.add(lblLowTemperatureCorner);

		lblLowTemperature0 = new JLabel("0\u2103");
		lblLowTemperature0.setHorizontalAlignment(SwingConstants.CENTER);
		panelLowTemperature.add(lblLowTemperature0);

		lblLowTemperatureN10 = new JLabel("-10\u2103");
		lblLowTemperatureN10.setHorizontalAlignment(SwingConstants.CENTER);
		panelLowTemperature.add(lblLowTemperatureN10);

		lblLowTemperatureBootVoltage = new JLabel(I18nUtils.getI18nString(KEY_LOW_TEMPERATURE_BOOT_VOLTAGE));
		lblLowTemperatureBootVoltage.setHorizontalAlignment(SwingConstants.RIGHT);
		panelLowTemperature.add(lblLowTemperatureBootVoltage);
		lblLowTemperatureBootVoltage.setAlignmentX(Component.CENTER_ALIGNMENT);

		textFieldLowV0 = new JTextField();
		textFieldLowV0.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldLowV0.setEditable(false);
		panelLowTemperature.add(textFieldLowV0);
		textFieldLowV0.setColumns(10);

		textFieldLowVN10 = new JTextField();
		textFieldLowVN10.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldLowVN10.setEditable(false);
		panelLowTemperature.add(textFieldLowVN10);
		textFieldLowVN10.setColumns(10);

		lblWarnCorner = new JLabel("");
		panelLowTemperature.add(lblWarnCorner);

		textFieldT0Warn = new JTextField();
		textFieldT0Warn.setEditable(false);
		textFieldT0Warn.setHorizontalAlignment(SwingConstants.CENTER);
		panelLowTemperature.add(textFieldT0Warn);
		textFieldT0Warn.setColumns(10);

		textFieldTN10Warn = new JTextField();
		textFieldTN10Warn.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldTN10Warn.setEditable(false);
		panelLowTemperature.add(textFieldTN10Warn);
		textFieldTN10Warn.setColumns(10);

		panelPseudo1 = new JPanel();
		panelPseudo1.setBorder(new EmptyBorder(0, 1, 0, 1));
		panelResults.add(panelPseudo1);
		// Two by five: zone headers, then a PSEUDO1 row whose four fields show slea.getPseudo1()
		// in HOT, WARM, COOL, COLD order.
		panelPseudo1.setLayout(new GridLayout(2, 5, 1, 0));

		lblPseudo1Corner = new JLabel("");
		panelPseudo1.add(lblPseudo1Corner);

		lblPseudo1Hot = new JLabel("HOT");
		lblPseudo1Hot.setHorizontalAlignment(SwingConstants.CENTER);
		panelPseudo1.add(lblPseudo1Hot);

		lblPseudo1Warm = new JLabel("WARM");
		lblPseudo1Warm.setHorizontalAlignment(SwingConstants.CENTER);
		panelPseudo1.add(lblPseudo1Warm);

		lblPseudo1Cool = new JLabel("COOL");
		lblPseudo1Cool.setHorizontalAlignment(SwingConstants.CENTER);
		panelPseudo1.add(lblPseudo1Cool);

		lblPseudo1Cold = new JLabel("COLD");
		lblPseudo1Cold.setHorizontalAlignment(SwingConstants.CENTER);
		panelPseudo1.add(lblPseudo1Cold);

		lblPseudo1 = new JLabel("PSEUDO1");
		lblPseudo1.setHorizontalAlignment(SwingConstants.RIGHT);
		panelPseudo1.add(lblPseudo1);

		textFieldPHot = new JTextField();
		textFieldPHot.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPHot.setEditable(false);
		panelPseudo1.add(textFieldPHot);
		textFieldPHot.setColumns(10);

		textFieldPWarm = new JTextField();
		textFieldPWarm.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPWarm.setEditable(false);
		panelPseudo1.add(textFieldPWarm);
		textFieldPWarm.setColumns(10);

		textFieldPCool = new JTextField();
		textFieldPCool.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPCool.setEditable(false);
		panelPseudo1.add(textFieldPCool);
		textFieldPCool.setColumns(10);

		textFieldPCold = new JTextField();
		textFieldPCold.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPCold.setEditable(false);
		panelPseudo1.add(textFieldPCold);
		textFieldPCold.setColumns(10);

		panelRun = new JPanel();
		panelSouth.add(panelRun);

		btnRun = new JButton(I18nUtils.getI18nString(KEY_RUN));
		panelRun.add(btnRun);

		// Run calls calculate on the event thread, which stays busy until the confirm dialog at
		// the end of calculate is closed.
		btnRun.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				calculate();
			}
		});
	}

	/**
	 * 根据输入的温度、搭机压、平均电流和开机电压，计算BATTERYPSEUDO1和Q_MAX_SYS_VOLTAGE，
	 * 并写回CBM文件
	 */
	protected void calculate() {
		// Inputs are read column by column: for column i the temperature, then the voltage, then
		// the current. The first value equal to -99999 ends the run with nothing computed or
		// written. Example: if the COOL voltage yields -99999, the HOT and WARM columns and the
		// COOL temperature have been read, and the COOL current never is.
		float[] temp = new float[4];
		float[] voltages = new float[4];
		float[] currents = new float[4];
		float cv = 0.0f;
		for (int i = 0; i < 4; i++) {
			temp[i] = Utils.getValue(textFieldTempArray[i]);
			// Floats are compared to -99999 within 0.000001 rather than by exact equality.
			if (Math.abs(temp[i] + 99999) < 0.000001) {
				return;
			}

			voltages[i] = Utils.getValue(textFieldVoltageArray[i]);
			if (Math.abs(voltages[i] + 99999) < 0.000001) {
				return;
			}

			currents[i] = Utils.getValue(textFieldCurrentArray[i]);
			if (Math.abs(currents[i] + 99999) < 0.000001) {
				return;
			}
		}

		cv = Utils.getValue(textFieldOCV);
		// The boot voltage uses the same -99999 stop value, compared exactly here.
		if (cv == -99999) {
			return;
		}

		// tableCBMT and tableRV are the ones parseFiles built from the table header. The
		// continuous table is computed once here, before any per-temperature table is derived from
		// it.
		SLEACalculate slea = new SLEACalculate(tableCBMT, tableRV);
		slea.calculateNewContinuousDORTable();

		int[][][] newDORTable = new int[4][][];
		// 以新的连续table计算定制的OCV-DOD表
		for (int i = 0; i < 4; i++)
		{
			// The cast truncates toward zero, so 25.7 becomes 25 and -9.5 becomes -9. Each zone
			// gets its own OCV-DOD table, at the same index as its input column.
			newDORTable[i] = slea.calculateNewCustomDORTableByTemp((int) temp[i]);
			// Debug output to standard out only; the results do not depend on it.
			System.out.println("newDORTable[" + temp[i] + "]=");
			Utils.printArray(newDORTable[i]);
		}
		/*
		 * 分别返回以下几个值：BAT_PSEUDO1，LowTemperatureBootVoltageV0，LowTemperatureBootVoltageVN10，
		 * 以及0度和-10度的警告标志
		 */
		int[] ret = slea.calculateBatteryPesudo1(voltages, temp, newDORTable);
		// 更新试算表
		/* 显示BATTER_PSEUDO1，LOW_Temp */
		textFieldBatteryPseudo1.setText(ret[0] + "");
		// Read after calculateBatteryPesudo1 has run on this input; indexes 0 to 3 go to the HOT,
		// WARM, COOL and COLD fields.
		int[] pseudo1 = slea.getPseudo1();
		textFieldPHot.setText(pseudo1[0] + "");
		textFieldPWarm.setText(pseudo1[1] + "");
		textFieldPCool.setText(pseudo1[2] + "");
		textFieldPCold.setText(pseudo1[3] + "");

		/* 显示Low Temp */
		textFieldLowV0.setText(ret[1] + "");
		textFieldLowVN10.setText(ret[2] + "");

		/* 显示T0Warn和TN10Warn */
		textFieldT0Warn.setText(ret[3] == 1 ? "Warning" : "OK");
		// A flag shows Warning only when it equals 1; any other value, 0 included, shows OK.
		textFieldTN10Warn.setText(ret[4] == 1 ? "Warning" : "OK");

		/* 1.写回PSEUDO1 */
		String writeBackFileName = currentPath + File.separatorChar + realFileName[0];
		System.out.println("writeBackFileName=" + writeBackFileName);
		// This is written before Q_MAX_SYS_VOLTAGE is computed, since that calculation takes
		// ret[0]. Both replacements go to one file: currentPath plus realFileName[0], the folder
		// and name of the meter header that parseFiles read last.
		FileUtil.replaceContentInFile(FileContentCache.oldBatteryPesudo1,
				BatteryPesudo1.REPLACE_PREFIXES + ret[0], writeBackFileName);

		/* 2.写回 Q_MAX_SYS_VOLTAGE */
		int qMaxSysVoltage = slea.calculateQMaxSysVoltage(cv, voltages, currents, newDORTable, ret[0]);
		textFieldQMaxSysVoltage.setText(qMaxSysVoltage + "");
		// Swaps the cached old Q_MAX_SYS_VOLTAGE text for the prefix followed by the new integer,
		// in the same header that got the PSEUDO1 change. For a result of 4350, the new text is
		// QMaxSysVoltage.REPLACE_PREFIXES followed by 4350.
		FileUtil.replaceContentInFile(FileContentCache.oldQMaxSysVoltage,
				QMaxSysVoltage.REPLACE_PREFIXES + qMaxSysVoltage, writeBackFileName);

		// 通知完成
		int op = JOptionPane.showConfirmDialog(this,
				I18nUtils.getI18nString(KEY_HINT_CALCULATE_SUCCESS_MESSAGE) + currentPath,
				I18nUtils.getI18nString(KEY_HINT_CALCULATE_SUCCESS_TITLE), JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
		// Only Yes continues to the profile run. No, Cancel or closing the dialog stop here, with
		// the header already rewritten.
		if (op == JOptionPane.YES_OPTION) {
			// 计算电池profile
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					// Runs later on the event queue, after this handler returns. It reads
					// currentPath at that moment, and returns without doing anything if the folder
					// does not exist.
					File newFilesPath = new File(currentPath);
					if (!newFilesPath.exists()) {
						return;
					}

					// Only regular files are passed on, so subfolders are excluded; every file in
					// the folder goes in, not only the two headers.
					File[] files = newFilesPath.listFiles(new FileFilter() {

						@Override
						public boolean accept(File pathname) {
							if (pathname.isFile()) {
								return true;
							} else {
								return false;
							}
						}
					});
					// this.params is given only by the three-argument constructor; otherwise its
					// entries are null and the profile run asks for them. Its first two entries
					// pass through unchanged, and the last two take the low-temperature boot
					// voltages just shown.
					String[] params = new String[4];
					// [2]0度boot压, [3]-10度boot压
					params[0] = SystemLoadingAdjustPanel.this.params[0];
					params[1] = SystemLoadingAdjustPanel.this.params[1];
					params[2] = textFieldLowV0.getText();
					params[3] = textFieldLowVN10.getText();
					// A new BatteryProfilePanel is built only to run accurateCalculate with these
					// files, parameters and outDir.
					new BatteryProfilePanel(files, params).accurateCalculate(outDir);
				}
			});
		}
	}

	/**
	 * @param new0Table 新的0度温度对应的ocv-dod关系表
	 * @param newDod0   newDod0为原来0度ocv(Vb)向下查表得到的DOD值,需要找到该值附近两(一)点[dod,
	 *                  ocv],进而用一次函数的方法求得OCV。
	 * @return 查表的结果
	 */
	private int findNewOCV(int[][] new0Table, int newDod0) {
		// Scans rows from the last toward the first, each row being [dod, ocv]. A row whose dod
		// equals newDod0 returns its ocv at once. The first row with a smaller dod stops the scan.
		// If no row is smaller, the loop ends with i at -1 and the method returns -1. Example:
		// with dods 10, 20, 30 and newDod0 of 20, the row with 30 is passed and the row with 20
		// returns its ocv.
		int i = 0;
		for (i = new0Table.length - 1; i >= 0; i--) {
			if (new0Table[i][0] == newDod0) {
				return new0Table[i][1];
			} else if (new0Table[i][0] < newDod0) {
				break;
			}
		}
		if (i != -1) {
			return (new0Table[i][1] + new0Table[i + 1][1]) / (new0Table[i + 1][0] - new0Table[i][0]);
		} else {
			return -1;
		}
	}

	private void chooseFiles() {
		// A multi-select chooser that opens at selectedPath; if the user approves, the folder of
		// the first selected file is remembered and every selected file is parsed.
		final JFileChooser chooser = new JFileChooser(selectedPath);
		chooser.setVisible(true);
		chooser.setMultiSelectionEnabled(true);
		chooser.addPropertyChangeListener(new PropertyChangeListener() {
			/** 是否正在处理事件，防止重入 */
			private boolean handlingEvent = false;

			public void propertyChange(PropertyChangeEvent evt) {

				// setCurrentDirectory and setSelectedFile fire property changes back into this
				// same listener synchronously; the flag makes those nested calls return at once.
				if (handlingEvent) {
					return;
				} else {
					handlingEvent = true;
				}
				final String propertyName = evt.getPropertyName();
				if (propertyName.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)
						|| propertyName.equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY)) {
					// For both property names the new value is read as a File. A folder is
					// entered, and a file is selected and approved at once, which closes the
					// dialog with APPROVE_OPTION.
					File selectedFile = (File) evt.getNewValue();
					if (selectedFile != null) {
						if (selectedFile.isDirectory()) {
							chooser.setCurrentDirectory(selectedFile);
						} else {
							chooser.setSelectedFile(selectedFile);
							if (chooser.getSelectedFile() != null) {
								chooser.approveSelection();
							}
						}
					}
				}
				handlingEvent = false;
			}
		});

		// showOpenDialog blocks until the dialog closes; nothing is parsed or remembered on
		// cancel.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// 实现记录路径
			selectedPath = chooser.getSelectedFiles()[0].getParent();
			// 解析
			File[] files = chooser.getSelectedFiles();
			parseFiles(files);
		}
	}

	private void parseFiles(File[] files) {
		// Files are matched by name, ignoring case, against the cust and mt variants of the table
		// and meter header names, and any other file is skipped. A matched file's text is stored
		// in its FileContentCache buffer and then parsed. A parse failure is reported through
		// ExceptionUtil.fileNotValid and the loop goes on. If two files of one kind are passed,
		// the later one wins.
		if (files == null) {
			throw new IllegalArgumentException("files cannot be null!");
		} else {
			for (File file : files) {
				String fileName = file.getName();
				// Set for every file, matched or not, so the chooser next opens in the folder of
				// the last file in the array.
				selectedPath = file.getParent();
				// 读取文件内容到缓存中
				if (Consts.FILE_CUST_BATTERY_METER_TABLE.equalsIgnoreCase(fileName)
						|| Consts.FILE_MT_BATTERY_METER_TABLE.equalsIgnoreCase(fileName)) {
					realFileName[1] = fileName;
					mCustBatteryMeterTableFile = file;
					chckbxCBMT.setSelected(true);
					String result = FileUtil.parseFile(mCustBatteryMeterTableFile);
					// Clearing and then appending keeps the same buffer object, now holding only
					// this file's text.
					FileContentCache.mBatteryMeterTableFileContent.delete(0,
							FileContentCache.mBatteryMeterTableFileContent.length());
					FileContentCache.mBatteryMeterTableFileContent.append(result);
					// 解析前端参数
					try {
						// Both tables are parsed from the same text. If the first parse throws,
						// the second is skipped and tableRV keeps its earlier value.
						tableCBMT = CustBatteryMeterTable.parseInstance(result);
						tableRV = ResistanceVoltageTable.parseInstance(result);
					} catch (CommonException ex) {
						ExceptionUtil.fileNotValid(this, ex);
					}
				} else if (Consts.FILE_CUST_BATTERY_METER.equalsIgnoreCase(fileName)
						|| Consts.FILE_MT_BATTERY_METER.equalsIgnoreCase(fileName)) {
					// calculate writes back to realFileName[0], so a header found under its mt
					// name is rewritten under that name rather than the default.
					realFileName[0] = fileName;
					mCustBatteryMeterFile = file;
					// Only the meter header sets currentPath, which calculate uses as the
					// write-back folder and as the folder it lists for the profile run.
					currentPath = file.getParent();
					// CustBatteryMeterFile已经选择上了，马上解析保存在CustBatteryMeter中
					chckbxCBM.setSelected(true);
					String result = FileUtil.parseFile(mCustBatteryMeterFile);
					FileContentCache.mBatteryMeterFileContent.delete(0,
							FileContentCache.mBatteryMeterFileContent.length());
					FileContentCache.mBatteryMeterFileContent.append(result);
					try {
						meter = CustBatteryMeter.parseInstance(result);
						meterCurrent = CustBatteryMeterCurrent.parseInstance(result);
						// 缓存起来
						BatteryPesudo1.parseInstance(result);
						QMaxSysVoltage.parseInstance(result);
						RValue.parseRFGValue(result);
						RValue.parseRPCBValue(result);
						// 更新显示
						textFieldRsence.setText(RValue.getRFGValue() + "");
						textFieldRpcb.setText(RValue.getRPCBValue() + "");
					} catch (CommonException ex) {
						ExceptionUtil.fileNotValid(this, ex);
					}
				}
			}
		}
	}
}
